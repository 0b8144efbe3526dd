/*
 * Checked exception carrying message.toString(); the global handler maps it to ResultCode.c_100
 * with display code 105.
 */
package com.velsaro.exception;

public class ExceptionCustomFieldMethodInvalid extends Exception {

	private static final long serialVersionUID = -8116480852982913511L;

	public ExceptionCustomFieldMethodInvalid( Object message ) {
		super( message.toString() );
	}
}
