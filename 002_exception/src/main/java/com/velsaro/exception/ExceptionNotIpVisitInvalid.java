/*
 * Checked exception whose no-arg constructor supplies a fixed message; the global handler still
 * answers c_100 with its own text.
 */
package com.velsaro.exception;

@SuppressWarnings("serial")
public class ExceptionNotIpVisitInvalid extends Exception {

    public ExceptionNotIpVisitInvalid(Object message) {
        super(message.toString());
    }

    public ExceptionNotIpVisitInvalid() {
        super("ip地址非法访问");
    }
}
