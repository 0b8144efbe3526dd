package com.velsaro.exception.core.exception;

import com.velsaro.exception.core.stringformat.StringFormatUtil;

/**
 * A runtime exception with the usual RuntimeException constructors, plus one that fills "{}"
 * placeholders from its arguments.
 */
public class FieldNullException extends RuntimeException {

    public FieldNullException() {
    }

    /**
     * A single Throwable argument selects the (String, Throwable) constructor instead, so it
     * becomes the cause rather than being formatted in.
     */
    public FieldNullException(String message, Object... args) {
        super((args == null || args.length == 0) ? message : StringFormatUtil.specialFormat(message, args));
    }

    public FieldNullException(String message, Throwable cause) {
        super(message, cause);
    }

    public FieldNullException(Throwable cause) {
        super(cause);
    }

    public FieldNullException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
