package com.velsaro.exception.core.exception;

import com.velsaro.exception.core.stringformat.StringFormatUtil;

/**
 * A runtime exception; wrapped in an UndeclaredThrowableException, it is still answered with its
 * own message.
 */
public class RedisException extends RuntimeException {

    public RedisException() {
    }

    /**
     * The pattern is formatted only when at least one argument is passed.
     */
    public RedisException(String message, Object... args) {
        super((args == null || args.length == 0) ? message : StringFormatUtil.specialFormat(message, args));
    }

    public RedisException(String message, Throwable cause) {
        super(message, cause);
    }

    public RedisException(Throwable cause) {
        super(cause);
    }

    public RedisException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
