/*
 * A runtime exception whose message can be built from a "{}" pattern; its other constructors pass
 * straight through to RuntimeException.
 */
package com.velsaro.exception.core.exception;

import com.velsaro.exception.core.stringformat.StringFormatUtil;

public class FieldNotFoundException extends RuntimeException {

    public FieldNotFoundException() {
    }

    /**
     * Formatting happens only when arguments are given, so a lone pattern keeps its "{}" as
     * written.
     */
    public FieldNotFoundException(String message, Object... args) {
        super((args == null || args.length == 0) ? message : StringFormatUtil.specialFormat(message, args));
    }

    public FieldNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public FieldNotFoundException(Throwable cause) {
        super(cause);
    }

    public FieldNotFoundException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
