/*
 * Unchecked exception built with a message, a cause or both; its varargs constructor formats the
 * message with StringFormatUtil when arguments are present.
 */
package com.velsaro.exception.core.exception;

import com.velsaro.exception.core.stringformat.StringFormatUtil;

/**
 * 黑名单异常
 */
public class BlackUserException extends RuntimeException {


    public BlackUserException() {
    }

    /**
     * With args null or of length zero the message is used unchanged, so specialFormat never sees
     * an empty argument list.
     */
    public BlackUserException(String message, Object... args) {
        super((args == null || args.length == 0) ? message : StringFormatUtil.specialFormat(message, args));
    }

    public BlackUserException(String message, Throwable cause) {
        super(message, cause);
    }

    public BlackUserException(Throwable cause) {
        super(cause);
    }

    public BlackUserException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
