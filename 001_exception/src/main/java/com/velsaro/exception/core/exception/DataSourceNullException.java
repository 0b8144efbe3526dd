/*
 * Unchecked exception whose constructors forward message, cause and the suppression and
 * stack-trace flags to RuntimeException, formatting the message only for the varargs form with
 * arguments.
 */
package com.velsaro.exception.core.exception;

import com.velsaro.exception.core.stringformat.StringFormatUtil;

/**
 * 数据源出现空指针异常
 */
public class DataSourceNullException extends RuntimeException {


    public DataSourceNullException() {
    }

    /**
     * Passing no extra arguments keeps the message untouched; passing one or more hands the
     * message and args to specialFormat.
     */
    public DataSourceNullException(String message, Object... args) {
        super((args == null || args.length == 0) ? message : StringFormatUtil.specialFormat(message, args));
    }

    public DataSourceNullException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataSourceNullException(Throwable cause) {
        super(cause);
    }

    public DataSourceNullException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
