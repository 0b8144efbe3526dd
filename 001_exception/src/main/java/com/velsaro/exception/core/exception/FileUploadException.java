package com.velsaro.exception.core.exception;

import com.velsaro.exception.core.stringformat.StringFormatUtil;

/**
 * A runtime exception whose varargs constructor formats its message with specialFormat, so even a
 * Throwable among the arguments fills a placeholder.
 */
public class FileUploadException extends RuntimeException {

    public FileUploadException() {
    }

    /**
     * With null or no arguments, the message is kept exactly as given.
     */
    public FileUploadException(String message, Object... args) {
        super((args == null || args.length == 0) ? message : StringFormatUtil.specialFormat(message, args));
    }

    public FileUploadException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileUploadException(Throwable cause) {
        super(cause);
    }

    public FileUploadException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
