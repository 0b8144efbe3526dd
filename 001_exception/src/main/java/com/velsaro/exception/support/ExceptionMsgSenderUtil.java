/*
 * Forwards a throwable to every ExceptionMsgSender bean in the Spring context, but only when the
 * exception config's dingtalk flag is on.
 */
package com.velsaro.exception.support;

import com.velsaro.core.core.SpringContextHolder;
import com.velsaro.exception.config.ExceptionConfig;
import com.velsaro.exception.core.Interface.ExceptionMsgSender;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExceptionMsgSenderUtil {
    private static final Logger log = LoggerFactory.getLogger(ExceptionMsgSenderUtil.class);
    public static void sendErrMsg(Throwable e){
        if(ExceptionConfig.getExceptionConfig().isDingtalk()){
            try {
                // The beans are looked up on each call, so the current set of registered senders
                // is used.
                Map<String, ExceptionMsgSender> beansOfType = SpringContextHolder.getApplicationContext().getBeansOfType(ExceptionMsgSender.class);
                if(beansOfType!=null) {
                    beansOfType.forEach((k, bean) -> {
                        bean.sendErrMsg(e);
                    });
                }
            }catch (Exception e1){
                log.error("ExceptionMsgSenderUtil:异常消息发送处理->发送异常消息处理出现错误，错误详情：{}",e1.getMessage());
                log.error("ExceptionMsgSenderUtil:异常消息发送处理->发送异常消息处理出现错误",e1);
            }
        }
    }
}
