/*
 * Checked exception; its message constructor stores message.toString(), so a null message throws
 * NullPointerException.
 */
package com.velsaro.exception;

@SuppressWarnings("serial")
public class ExceptionActiveMQNotConnectInvalid extends Exception {

    public ExceptionActiveMQNotConnectInvalid() {
    }

    public ExceptionActiveMQNotConnectInvalid( Object message ) {
        super(message.toString());
    }
}
