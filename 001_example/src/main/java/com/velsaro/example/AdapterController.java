/*
 * Endpoints under /adapter each throw a different exception. The controller's own
 * @ExceptionHandler hands each one to a new ExceptionAdapter, together with the request, the
 * response and the controller itself. The tests expect these answers to come back as R codes such
 * as 401, 400 and 100, with status 200.
 */
package com.velsaro.example;

import com.velsaro.exception.core.Interface.adapter.ExceptionAdapter;
import com.velsaro.exception.core.exception.LoginInvalidException;
import com.velsaro.exception.core.exception.ParameterVerificationException;
import com.velsaro.exception.core.exception.VisitFrequentException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/** Answers its own exceptions through ExceptionAdapter. */
@RestController
@RequestMapping("/adapter")
public class AdapterController {

    @GetMapping("/login")
    public String login() {
        throw new LoginInvalidException("please log in");
    }

    @GetMapping("/param")
    public String param() {
        // The varargs constructor fills "{}" with 7, so the message reads "id 7 is missing" before
        // the adapter wraps it.
        throw new ParameterVerificationException("id {} is missing", 7);
    }

    @GetMapping("/frequent")
    public String frequent() {
        // The VisitFrequentException is only the direct cause here; the test's code 100 shows that
        // the adapter also matches on the cause's class.
        throw new IllegalStateException(new VisitFrequentException("slow down"));
    }

    @GetMapping("/npe")
    public String npe() {
        throw new NullPointerException();
    }

    @GetMapping("/other")
    public String other() {
        throw new IllegalArgumentException();
    }

    /**
     * A handler declared in the controller is picked by Spring ahead of the global advice, so only
     * these endpoints answer through the adapter.
     */
    @ExceptionHandler(Exception.class)
    public Object handle(HttpServletRequest request, HttpServletResponse response, Exception e) {
        return new ExceptionAdapter().exceptionHandler(request, response, this, e);
    }
}
