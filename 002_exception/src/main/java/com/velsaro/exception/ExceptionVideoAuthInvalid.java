/*
 * Checked exception with an optional message; the global handler ignores it and answers c_401 with
 * a fixed message.
 */
package com.velsaro.exception;

public class ExceptionVideoAuthInvalid extends Exception {

    private static final long serialVersionUID = 1973766331408442955L;

    public ExceptionVideoAuthInvalid() {
    }

    public ExceptionVideoAuthInvalid(String message) {
        super(message);
    }
}
