/*
 * A runtime exception whose message is meant to reach the caller. Its code is fixed, and the
 * example shows a remote R with code 400 coming back through Feign as this exception.
 */
package com.velsaro.exception.core.exception;

import com.velsaro.exception.core.stringformat.StringFormatUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An exception whose message is meant for the caller; its code is 400.
 */
public class ReturnMsgException extends RuntimeException {

    private static final Logger log = LoggerFactory.getLogger(ReturnMsgException.class);

    /**
     * Every instance has 400; no constructor changes it.
     */
    private final Integer code = 400;

    public ReturnMsgException() {
    }

    /**
     * Formats the message with specialFormat when arguments are given; otherwise the message is
     * kept as given.
     */
    public ReturnMsgException(String message, Object... args) {
        super((args == null || args.length == 0) ? message : StringFormatUtil.specialFormat(message, args));
    }

    public ReturnMsgException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReturnMsgException(Throwable cause) {
        super(cause);
    }

    public ReturnMsgException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public Integer getCode() {
        return code;
    }

    /**
     * Logs the code and message at error level and does not rethrow.
     */
    public void printMsg() {
        log.error("code: {}, msg: {}", code, getMessage());
    }
}
