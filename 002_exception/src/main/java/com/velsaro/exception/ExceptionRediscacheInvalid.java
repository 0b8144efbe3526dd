/*
 * Checked exception carrying message.toString(); the global handler maps it to c_500, display code
 * 500.
 */
package com.velsaro.exception;

public class ExceptionRediscacheInvalid extends Exception {

	private static final long serialVersionUID = -8116480852982913511L;

	public ExceptionRediscacheInvalid( Object message ) {
		super( message.toString() );
	}
}
