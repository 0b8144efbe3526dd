/*
 * Checked exception with an optional message; the global handler has no branch for it, so it gets
 * c_500.
 */
package com.velsaro.exception;

@SuppressWarnings("serial")
public class ExceptionRabbitMQNotConnectInvalid extends Exception {

    public ExceptionRabbitMQNotConnectInvalid() {
    }

    public ExceptionRabbitMQNotConnectInvalid(Object message) {
        super(message.toString());
    }
}
