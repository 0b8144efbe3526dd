/*
 * A runtime exception that carries an Integer code alongside its message. Every constructor sets
 * the code, and the message can be built from a "{}" pattern.
 */
package com.velsaro.exception.core.exception;

import com.velsaro.exception.core.stringformat.StringFormatUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A remote call's result failed an assertion; it carries the code to answer with.
 */
public class HttpResultAssertException extends RuntimeException {

    private static final Logger log = LoggerFactory.getLogger(HttpResultAssertException.class);

    /**
     * An Integer, so null is accepted; getCode then returns null.
     */
    private final Integer code;

    public HttpResultAssertException(Integer code) {
        this.code = code;
    }

    /**
     * Placeholders are filled with specialFormat only when arguments are present; for example,
     * (400, "id {}", 7) gives the message "id 7".
     */
    public HttpResultAssertException(Integer code, String message, Object... args) {
        super((args == null || args.length == 0) ? message : StringFormatUtil.specialFormat(message, args));
        this.code = code;
    }

    public HttpResultAssertException(Integer code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public HttpResultAssertException(Integer code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public HttpResultAssertException(Integer code, String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * Only logs the code and message at error level; nothing is thrown.
     */
    public void printMsg() {
        log.error("code: {}, msg: {}", code, getMessage());
    }
}
