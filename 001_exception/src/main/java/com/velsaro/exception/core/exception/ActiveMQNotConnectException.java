/*
 * Unchecked exception whose varargs constructor runs the message through
 * StringFormatUtil.specialFormat only when arguments are given; the other constructors pass
 * straight to RuntimeException.
 */
package com.velsaro.exception.core.exception;

import com.velsaro.exception.core.stringformat.StringFormatUtil;

public class ActiveMQNotConnectException extends RuntimeException {

    /**
     * Leaves message and cause null.
     */
    public ActiveMQNotConnectException() {
    }

    /**
     * Null or empty args keep the message as is, so any placeholders stay literal.
     */
    public ActiveMQNotConnectException(String message, Object... args) {
        super((args == null || args.length == 0) ? message : StringFormatUtil.specialFormat(message, args));
    }

    public ActiveMQNotConnectException(String message, Throwable cause) {
        super(message, cause);
    }

    public ActiveMQNotConnectException(Throwable cause) {
        super(cause);
    }

    public ActiveMQNotConnectException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
