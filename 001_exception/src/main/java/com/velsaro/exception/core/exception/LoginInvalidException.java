/*
 * Unchecked exception whose varargs constructor builds its message with
 * StringFormatUtil.specialFormat when arguments exist; the rest forward directly to
 * RuntimeException.
 */
package com.velsaro.exception.core.exception;

import com.velsaro.exception.core.stringformat.StringFormatUtil;

/**
 * 登陆过期异常
 */
public class LoginInvalidException extends RuntimeException {

    public LoginInvalidException() {
    }

    /**
     * Calling it with just a message, as in new LoginInvalidException(msg), gives zero args and so
     * keeps msg verbatim.
     */
    public LoginInvalidException(String message, Object... args) {
        super((args == null || args.length == 0) ? message : StringFormatUtil.specialFormat(message, args));
    }

    public LoginInvalidException(String message, Throwable cause) {
        super(message, cause);
    }

    public LoginInvalidException(Throwable cause) {
        super(cause);
    }

    public LoginInvalidException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
