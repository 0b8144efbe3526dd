/*
 * Unchecked exception with pass-through RuntimeException constructors plus a varargs form that
 * formats the message through StringFormatUtil when given arguments.
 */
package com.velsaro.exception.core.exception;

import com.velsaro.exception.core.stringformat.StringFormatUtil;

public class PreAuthorizeException extends RuntimeException {

    public PreAuthorizeException() {
    }

    /**
     * Without arguments the message is kept as passed, including a null message.
     */
    public PreAuthorizeException(String message, Object... args) {
        super((args == null || args.length == 0) ? message : StringFormatUtil.specialFormat(message, args));
    }

    public PreAuthorizeException(String message, Throwable cause) {
        super(message, cause);
    }

    public PreAuthorizeException(Throwable cause) {
        super(cause);
    }

    public PreAuthorizeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
