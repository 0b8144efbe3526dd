package com.velsaro.example;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

/**
 * No @EnableGlobalException in the scanned package: every setting takes its default (raw answers,
 * no alerts). Runs in a JVM of its own, since ExceptionConfig is read once.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.velsaro.core.package-name=com.velsaro.example.none")
class DefaultConfigTest {

    @Autowired
    private TestRestTemplate rest;

    @Test
    void withoutTheAnnotationAnswersStayRaw() {
        assertThat(rest.getForObject("/value", String.class)).isEqualTo("hello");
        assertThat(rest.getForObject("/npe", String.class)).isEqualTo("{\"code\":1,\"msg\":\"服务器异常\"}");
    }
}
