/*
 * Unchecked exception whose varargs constructor routes message and arguments to
 * StringFormatUtil.specialFormat when any arguments are given, and otherwise uses the message
 * directly.
 */
package com.velsaro.exception.core.exception;

import com.velsaro.exception.core.stringformat.StringFormatUtil;

public class RabbitMQNotConnectException extends RuntimeException {


    public RabbitMQNotConnectException() {
    }

    public RabbitMQNotConnectException(String message, Object... args) {
        super((args == null || args.length == 0) ? message : StringFormatUtil.specialFormat(message, args));
    }

    public RabbitMQNotConnectException(String message, Throwable cause) {
        super(message, cause);
    }

    public RabbitMQNotConnectException(Throwable cause) {
        super(cause);
    }

    /**
     * RuntimeException uses these two flags to decide whether suppressed exceptions are recorded
     * and whether the stack trace is filled in.
     */
    public RabbitMQNotConnectException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
