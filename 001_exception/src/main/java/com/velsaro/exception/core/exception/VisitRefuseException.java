/*
 * Unchecked exception constructed with a message, a cause or both; the message goes through
 * StringFormatUtil.specialFormat only when varargs are supplied.
 */
package com.velsaro.exception.core.exception;

import com.velsaro.exception.core.stringformat.StringFormatUtil;

/**
 * 拒绝访问异常
 */
public class VisitRefuseException extends RuntimeException {

    /**
     * Produces an exception with a null message and a null cause.
     */
    public VisitRefuseException() {}

    /**
     * Null or empty args leave the message unformatted.
     */
    public VisitRefuseException(String message, Object... args) {
        super((args == null || args.length == 0) ? message : StringFormatUtil.specialFormat(message, args));
    }

    public VisitRefuseException(String message, Throwable cause) {
        super(message, cause);
    }

    public VisitRefuseException(Throwable cause) {
        super(cause);
    }

    public VisitRefuseException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
