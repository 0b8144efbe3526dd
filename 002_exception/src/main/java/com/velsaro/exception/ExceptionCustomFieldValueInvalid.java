/*
 * Checked exception carrying message.toString(); the global handler maps it to ResultCode.c_100
 * with display code 108.
 */
package com.velsaro.exception;

public class ExceptionCustomFieldValueInvalid extends Exception {

    private static final long serialVersionUID = -8116480852982913511L;

    public ExceptionCustomFieldValueInvalid(Object message) {
        super(message.toString());
    }
}
