/*
 * Unchecked exception carrying an optional plain message, with no formatting or cause.
 */
package com.velsaro.exception.core.exception;

public class FeignException extends RuntimeException {

    public FeignException() {}

    public FeignException(String message) {
        super(message);
    }
}
