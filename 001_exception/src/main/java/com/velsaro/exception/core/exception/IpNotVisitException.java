/*
 * Unchecked exception offering pass-through RuntimeException constructors plus a varargs one that
 * formats its message through StringFormatUtil when arguments are supplied.
 */
package com.velsaro.exception.core.exception;

import com.velsaro.exception.core.stringformat.StringFormatUtil;

public class IpNotVisitException extends RuntimeException {

    public IpNotVisitException() {
    }

    /**
     * An empty or null args array skips formatting, so the raw message string becomes the
     * exception message.
     */
    public IpNotVisitException(String message, Object... args) {
        super((args == null || args.length == 0) ? message : StringFormatUtil.specialFormat(message, args));
    }

    public IpNotVisitException(String message, Throwable cause) {
        super(message, cause);
    }

    public IpNotVisitException(Throwable cause) {
        super(cause);
    }

    public IpNotVisitException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
