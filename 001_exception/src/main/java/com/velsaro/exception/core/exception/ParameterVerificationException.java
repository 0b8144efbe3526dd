/*
 * Unchecked exception that stores a message, a cause or both; the varargs constructor formats its
 * message via StringFormatUtil only when arguments follow it.
 */
package com.velsaro.exception.core.exception;

import com.velsaro.exception.core.stringformat.StringFormatUtil;

/**
 * 参数校验异常
 */
public class ParameterVerificationException extends RuntimeException {


    public ParameterVerificationException() {
    }

    /**
     * Null and zero-length args fall to the plain message branch, so a message holding
     * placeholders is not altered then.
     */
    public ParameterVerificationException(String message, Object... args) {
        super((args == null || args.length == 0) ? message : StringFormatUtil.specialFormat(message, args));
    }

    public ParameterVerificationException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParameterVerificationException(Throwable cause) {
        super(cause);
    }

    public ParameterVerificationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
