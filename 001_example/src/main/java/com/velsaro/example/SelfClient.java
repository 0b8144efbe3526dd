/*
 * Declares a Feign client aimed at this same application on server.port. Its three GETs reach the
 * /remote paths, so their errors pass through the library's Feign decoding.
 */
package com.velsaro.example;

import cn.velsaro.tool.core.datawrap.R;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;

/** Calls this application's own remote endpoints. */
@FeignClient(name = "self", url = "http://localhost:${server.port}")
public interface SelfClient {

    @GetMapping("/remote/missing")
    R missing();

    @GetMapping("/remote/fail")
    R fail();

    @GetMapping("/remote/login")
    R login();
}
