/*
 * Checked exception with no message; the global handler groups it under ResultCode.c_301.
 */
package com.velsaro.exception;

public class ExceptionParamsInvalid extends Exception{
	private static final long serialVersionUID = 6325636861595986866L;
}
