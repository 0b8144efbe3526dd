/*
 * Abstract hook through which an alert message about a throwable is sent.
 */
package com.velsaro.exception.core.Interface;

public abstract class ExceptionMsgSender {
    /**
     * 发送异常报警消息
     */
    public abstract void sendErrMsg(Throwable throwable);
}
