/*
 * Checked exception carrying message.toString(); the global handler maps it to c_500 with display
 * code 500.
 */
package com.velsaro.exception;

public class ExceptionRedisInvalid extends Exception {

    private static final long serialVersionUID = -8116480852982913511L;

    public ExceptionRedisInvalid( Object message ) {
        super(message.toString());
    }
}
