/*
 * Spring component that sends alerts through DingTalkSendUtil.sendErrorMsgDefault. The throwable's
 * stack trace is rendered to text, capped by the limit 1500 passed to stacktraceToString, and
 * inserted into a fixed prefix through StringFormatUtil's {} placeholder.
 */
package com.velsaro.exception.core.Interface.adapter;

import cn.velsaro.tool.core.exceptions.ExceptionUtil;

import com.velsaro.exception.core.Interface.ExceptionMsgSender;
import com.velsaro.exception.core.dingtalk.DingTalkSendUtil;
import com.velsaro.exception.core.stringformat.StringFormatUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class DefaultDingTalkSender extends ExceptionMsgSender {
    private static final Logger log = LoggerFactory.getLogger(DefaultDingTalkSender.class);

    @Override
    public void sendErrMsg(Throwable e) {

        final String msg = ExceptionUtil.stacktraceToString(e, 1500);

        DingTalkSendUtil.sendErrorMsgDefault(StringFormatUtil.format("业务出现未定义异常，异常信息：{}", msg));
    }
}
