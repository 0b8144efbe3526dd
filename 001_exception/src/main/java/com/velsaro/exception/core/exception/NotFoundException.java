package com.velsaro.exception.core.exception;

import com.velsaro.exception.core.stringformat.StringFormatUtil;

/**
 * A runtime exception; the example answers it with status 404 and the formatted message, as in "no
 * such item".
 */
public class NotFoundException extends RuntimeException {

    public NotFoundException() {
    }

    /**
     * Arguments, when present, fill the pattern's "{}" placeholders in order.
     */
    public NotFoundException(String message, Object... args) {
        super((args == null || args.length == 0) ? message : StringFormatUtil.specialFormat(message, args));
    }

    public NotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public NotFoundException(Throwable cause) {
        super(cause);
    }

    public NotFoundException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
