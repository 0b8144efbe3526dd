package com.velsaro.example;

import com.velsaro.exception.support.ActionTrackInterceptor;

import java.util.Collections;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.client.RestTemplate;

/**
 * An application with 002_exception on its classpath; its components sit in com.velsaro.
 */
@SpringBootApplication(scanBasePackages = "com.velsaro")
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /** Marks its calls with the cus_referer header, so the called service answers raw. */
    @Bean
    public RestTemplate restTemplate(ActionTrackInterceptor actionTrackInterceptor) {
        RestTemplate restTemplate = new RestTemplate();
        restTemplate.setInterceptors(Collections.singletonList(actionTrackInterceptor));
        return restTemplate;
    }
}
