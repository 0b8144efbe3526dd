/*
 * Checked exception whose message, or its cause's when empty, the global handler shows with c_500,
 * without printing a stack trace.
 */
package com.velsaro.exception;

public class ExceptionRedissynchroizedInvalid extends Exception {

    private static final long serialVersionUID = -8116480852982913511L;

    public ExceptionRedissynchroizedInvalid( Object message ) {
        super(message.toString());
    }
}
