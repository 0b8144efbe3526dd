package com.velsaro.exception.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 配置全局异常处理、处理配置类
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EnableGlobalException {
    /**
     * 是否需要输出错误堆栈信息
     * @return boolean
     */
    boolean printStackTrace() default false;

    /**
     * 是否使用默认的数据输出方式
     * @return boolean
     */
    boolean useNative() default true;

    /**
     * 是否开启钉钉报警功能
     * @return boolean
     */
    boolean dingtalk() default false;
}
