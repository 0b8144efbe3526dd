/*
 * Checked exception with an optional message; the global handler answers it with c_403 and fixed
 * text.
 */
package com.velsaro.exception;

@SuppressWarnings("serial")
public class ExceptionJWTInvalid extends Exception {

    public ExceptionJWTInvalid() {
    }

    public ExceptionJWTInvalid(Object message) {
        super(message.toString());
    }
}
