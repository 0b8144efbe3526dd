/*
 * Serves GET endpoints that return a plain value, a map, null or nothing, or that throw one of the
 * com.velsaro exceptions, so the exception handler and the return-value wrapping can be watched
 * from outside. ExampleApplicationTest calls each path and asserts on the answer. /track calls
 * back into this same application through the injected RestTemplate.
 */
package com.velsaro.example;

import com.velsaro.exception.ExceptionFileInvalid;
import com.velsaro.exception.ExceptionJWTInvalid;
import com.velsaro.exception.ExceptionSQLInvalid;
import com.velsaro.exception.ExceptionTokenInvalid;
import com.velsaro.exception.ExceptionTokenRedirectInvalid;
import com.velsaro.exception.support.target.UseNative;

import java.util.Collections;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

@Controller
public class ExampleController {

    @Autowired
    private RestTemplate restTemplate;

    @ResponseBody
    @GetMapping("/value")
    public String value() {
        return "hello";
    }

    /**
     * The test expects this map as bare JSON even from a caller without headers, where /value is
     * wrapped in the textarea page.
     */
    @UseNative
    @ResponseBody
    @GetMapping("/native")
    public Map<String, String> nativeValue() {
        return Collections.singletonMap("name", "raw");
    }

    @ResponseBody
    @GetMapping("/token")
    public String token() throws ExceptionTokenInvalid {
        throw new ExceptionTokenInvalid();
    }

    @ResponseBody
    @GetMapping("/redirect")
    public String redirect() throws ExceptionTokenRedirectInvalid {
        // With Ask-Type false, the test expects a 302 whose Location path is /login, which is
        // taken from this argument.
        throw new ExceptionTokenRedirectInvalid("redirect:/login");
    }

    @ResponseBody
    @GetMapping("/redirect/none")
    public String redirectNone() throws ExceptionTokenRedirectInvalid {
        // Without a target, the 302 goes to /cusError.html instead.
        throw new ExceptionTokenRedirectInvalid();
    }

    @ResponseBody
    @GetMapping("/file")
    public String file() throws ExceptionFileInvalid {
        throw new ExceptionFileInvalid();
    }

    @ResponseBody
    @GetMapping("/nothing")
    public String nothing() {
        // A null result reaches the caller as an empty textarea, not as an error.
        return null;
    }

    /**
     * A void method answers 200 with no body at all, so nothing is wrapped.
     */
    @ResponseBody
    @GetMapping("/void")
    public void nothingAtAll() {
    }

    @ResponseBody
    @GetMapping("/sql")
    public String sql() throws ExceptionSQLInvalid {
        // The test expects code 100 with the message CODE:101, not a code taken from the class
        // name.
        throw new ExceptionSQLInvalid("select failed");
    }

    @ResponseBody
    @GetMapping("/jwt")
    public String jwt() throws ExceptionJWTInvalid {
        throw new ExceptionJWTInvalid("bad jwt");
    }

    @ResponseBody
    @GetMapping("/number")
    public Integer number() {
        // Integer.valueOf("abc") throws NumberFormatException, which maps to code 500 and the
        // message CODE:102.
        return Integer.valueOf("abc");
    }

    /** Calls /value of this application through the RestTemplate that carries cus_referer. */
    @ResponseBody
    @GetMapping("/track")
    public String track() {
        // The URL is built from the current request's context path, so the inner call reaches the
        // same host and port that served the outer request.
        return restTemplate.getForObject(ServletUriComponentsBuilder.fromCurrentContextPath().path("/value").toUriString(), String.class);
    }
}
