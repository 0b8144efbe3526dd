/*
 * Checked exception carrying message.toString(); the global handler answers it with c_404 and
 * never prints its stack trace.
 */
package com.velsaro.exception;

public class ExceptionCustomNotFoundPage extends Exception {

    private static final long serialVersionUID = -8116480852982913511L;

    public ExceptionCustomNotFoundPage(Object message) {
        super(message.toString());
    }
}
