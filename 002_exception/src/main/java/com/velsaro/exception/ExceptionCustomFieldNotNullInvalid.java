/*
 * Checked exception carrying message.toString(); the global handler maps it to ResultCode.c_100
 * with display code 106.
 */
package com.velsaro.exception;

public class ExceptionCustomFieldNotNullInvalid extends Exception {

	private static final long serialVersionUID = -8116480852982913511L;

	public ExceptionCustomFieldNotNullInvalid( Object message ) {
		super( message.toString() );
	}
}
