/*
 * Unchecked exception whose varargs constructor formats the message with
 * StringFormatUtil.specialFormat when arguments follow, while the other constructors hand values
 * straight to RuntimeException.
 */
package com.velsaro.exception.core.exception;

import com.velsaro.exception.core.stringformat.StringFormatUtil;

/**
 * 访问频繁异常
 */
public class VisitFrequentException extends RuntimeException {

    public VisitFrequentException() {}

    /**
     * A call with only a message yields an empty args array, so no formatting happens.
     */
    public VisitFrequentException(String message, Object... args) {
        super((args == null || args.length == 0) ? message : StringFormatUtil.specialFormat(message, args));
    }

    public VisitFrequentException(String message, Throwable cause) {
        super(message, cause);
    }

    public VisitFrequentException(Throwable cause) {
        super(cause);
    }

    public VisitFrequentException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
