/*
 * Unchecked exception with four pass-through constructors and a varargs one that formats the
 * message via StringFormatUtil when arguments are present.
 */
package com.velsaro.exception.core.exception;

import com.velsaro.exception.core.stringformat.StringFormatUtil;

public class RedisSynchronizedException extends RuntimeException {


    public RedisSynchronizedException() {
    }

    /**
     * Passing an explicit null array counts as no arguments and keeps the message unformatted.
     */
    public RedisSynchronizedException(String message, Object... args) {
        super((args == null || args.length == 0) ? message : StringFormatUtil.specialFormat(message, args));
    }

    public RedisSynchronizedException(String message, Throwable cause) {
        super(message, cause);
    }

    public RedisSynchronizedException(Throwable cause) {
        super(cause);
    }

    public RedisSynchronizedException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
