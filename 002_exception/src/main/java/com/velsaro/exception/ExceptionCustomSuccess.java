/*
 * Checked exception carrying message.toString(); the global handler has no branch for it, so it
 * gets c_500.
 */
package com.velsaro.exception;

public class ExceptionCustomSuccess extends Exception{

    private static final long serialVersionUID = -8116480852982913511L;

    public ExceptionCustomSuccess( Object message ) {
        super(message.toString());
    }
}
