/*
 * Unchecked exception whose message is formatted through StringFormatUtil.specialFormat when
 * trailing arguments are passed, and otherwise stored as given.
 */
package com.velsaro.exception.core.exception;

import com.velsaro.exception.core.stringformat.StringFormatUtil;

public class FieldValueException extends RuntimeException {


    /**
     * Leaves message and cause null.
     */
    public FieldValueException() {
    }

    /**
     * The args check also keeps a null array from reaching the formatter.
     */
    public FieldValueException(String message, Object... args) {
        super((args == null || args.length == 0) ? message : StringFormatUtil.specialFormat(message, args));
    }

    public FieldValueException(String message, Throwable cause) {
        super(message, cause);
    }

    public FieldValueException(Throwable cause) {
        super(cause);
    }

    public FieldValueException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
