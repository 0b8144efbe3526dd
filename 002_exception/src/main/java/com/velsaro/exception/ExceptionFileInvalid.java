/*
 * Checked exception with no message; the global handler maps it to ResultCode.c_311.
 */
package com.velsaro.exception;

public class ExceptionFileInvalid extends Exception {

	private static final long serialVersionUID = -8116480852982913511L;

}
