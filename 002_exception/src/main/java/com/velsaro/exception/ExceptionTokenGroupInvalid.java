/*
 * Checked exception taking a String message; the global handler ignores it and answers c_401 with
 * fixed text.
 */
package com.velsaro.exception;

public class ExceptionTokenGroupInvalid extends Exception {

	private static final long serialVersionUID = 1973766331408442955L;

	public ExceptionTokenGroupInvalid( String message ) {
		super( message );
	}
}
