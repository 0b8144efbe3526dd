/*
 * Checked exception with a fixed default message; the global handler shows its message with c_400,
 * which non-JSON requests turn into a redirect.
 */
package com.velsaro.exception;

public class ExceptionTokenInvalid extends Exception {

    private static final long serialVersionUID = 1973766331408442955L;

    public ExceptionTokenInvalid() {
        super("登录超时或没有登录");
    }

    public ExceptionTokenInvalid(String message) {
        super(message);
    }
}
