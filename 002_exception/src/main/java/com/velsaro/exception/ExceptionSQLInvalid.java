/*
 * Checked exception carrying message.toString(); the global handler maps it to c_100 with display
 * code 101.
 */
package com.velsaro.exception;

public class ExceptionSQLInvalid extends Exception{

    private static final long serialVersionUID = -8116480852982913511L;

    public ExceptionSQLInvalid( Object message ) {
        super(message.toString());
    }
}
