package com.velsaro.exception.core.exception;

import com.velsaro.exception.core.stringformat.StringFormatUtil;

/**
 * A runtime exception with a "{}"-formatting constructor; the no-argument form leaves both the
 * message and the cause null.
 */
public class MethodNotFoundException extends RuntimeException {

    public MethodNotFoundException() {
    }

    /**
     * specialFormat fills each "{}" in order, including a trailing Throwable.
     */
    public MethodNotFoundException(String message, Object... args) {
        super((args == null || args.length == 0) ? message : StringFormatUtil.specialFormat(message, args));
    }

    public MethodNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public MethodNotFoundException(Throwable cause) {
        super(cause);
    }

    public MethodNotFoundException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
