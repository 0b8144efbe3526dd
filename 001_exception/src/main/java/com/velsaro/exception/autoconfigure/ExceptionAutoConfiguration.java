package com.velsaro.exception.autoconfigure;

import org.springframework.context.annotation.ComponentScan;

/**
 * 配置扫描
 */
@ComponentScan(basePackages = "com.velsaro.exception")
public class ExceptionAutoConfiguration {
}
