/*
 * Holds the three global exception switches, read once from the single class carrying
 * @EnableGlobalException under the package name taken from CoreProperties. A static block does the
 * work when the class is first loaded. It stores the result in a static field that
 * getExceptionConfig returns. So the first use of this class must come after SpringContextHolder
 * can hand out the CoreProperties bean.
 */
package com.velsaro.exception.config;

import cn.velsaro.tool.core.util.ClassUtil;
import cn.velsaro.tool.json.JsonUtils;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velsaro.core.config.CoreProperties;
import com.velsaro.core.core.SpringContextHolder;
import com.velsaro.exception.annotation.EnableGlobalException;

import java.lang.reflect.Method;
import java.util.Set;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class ExceptionConfig {
    private static final Logger log = LoggerFactory.getLogger("c.l.e.c.e");

    private static ExceptionConfig exceptionConfig = null;

    private boolean printStackTrace;

    private boolean useNative;

    private boolean dingtalk;

    private ExceptionConfig() {}

    static {
        synchronized (ExceptionConfig.class) {
            if (null == exceptionConfig) {

                CoreProperties coreProperties = SpringContextHolder.getBean(CoreProperties.class);

                Set<Class<?>> set = ClassUtil.scanPackageByAnnotation(coreProperties.getPackageName(),
                        EnableGlobalException.class);

                // Exactly one annotated class is required. With none or several, the annotation's
                // declared defaults are used instead, which are printStackTrace false, useNative
                // true and dingtalk false.
                if (set.size() == 1) {

                    EnableGlobalException enableGlobalException = set.iterator().next().getAnnotation(EnableGlobalException.class);

                    exceptionConfig = new ExceptionConfig();

                    exceptionConfig.setPrintStackTrace(enableGlobalException.printStackTrace());

                    exceptionConfig.setUseNative(enableGlobalException.useNative());

                    exceptionConfig.setDingtalk(enableGlobalException.dingtalk());
                } else {

                    // 未找到唯一的注解时使用注解的默认值
                    Method[] methods = EnableGlobalException.class.getDeclaredMethods();

                    ObjectNode objectNode = JsonUtils.createObjectNode();

                    for(Method method : methods){
                        // Each annotation method name becomes a JSON key matching a property of
                        // this class, so parse can fill it. The Boolean cast holds because every
                        // attribute of the annotation is boolean.
                        objectNode.put(method.getName(), (Boolean) method.getDefaultValue());
                    }

                    exceptionConfig = JsonUtils.parse(objectNode.toString(), ExceptionConfig.class);
                }

                log.info("@EnableGlobalException is : {}", JsonUtils.toJson(exceptionConfig));
            }
        }
    }

    public static ExceptionConfig getExceptionConfig() {
        return exceptionConfig;
    }

}
