/*
 * Checked exception with an optional message taken from message.toString(); the global handler
 * maps it to c_500.
 */
package com.velsaro.exception;

@SuppressWarnings( "serial" )
public class ExceptionDataSourceIsNullInvalid extends Exception{

    public ExceptionDataSourceIsNullInvalid() {
    }

    public ExceptionDataSourceIsNullInvalid( Object message ) {
        super(message.toString());
    }
}
