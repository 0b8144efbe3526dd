/*
 * Starts the example application, scanning both the example and the core packages and enabling
 * Feign clients. @EnableGlobalException sets the library to wrap answers (useNative false) and to
 * send DingTalk alerts.
 */
package com.velsaro.example;

import com.velsaro.exception.annotation.EnableGlobalException;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;

/**
 * An application with 001_exception on its classpath: page-wrapped answers and DingTalk alerts.
 */
@SpringBootApplication(scanBasePackages = {"com.velsaro.example", "com.velsaro.core"})
@EnableFeignClients
@EnableGlobalException(useNative = false, dingtalk = true)
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
