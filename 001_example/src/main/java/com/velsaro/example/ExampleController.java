/*
 * Holds endpoints that either return plain values or throw chosen exceptions, so the global
 * advice, the UseNative header and the result wrapping can each be checked by HTTP. The /feign
 * endpoints call this same application's /remote endpoints back through SelfClient, so remote
 * errors travel through Feign decoding. Pair carries a constraint on the class, checked by
 * DistinctValidator.
 */
package com.velsaro.example;

import com.velsaro.exception.core.exception.IpNotVisitException;
import com.velsaro.exception.core.exception.LoginInvalidException;
import com.velsaro.exception.core.exception.NotFoundException;
import com.velsaro.exception.core.exception.RedisException;
import com.velsaro.exception.core.exception.ReturnMsgException;
import com.velsaro.exception.core.exception.VisitFrequentException;
import com.velsaro.exception.support.target.UseNative;

import com.netflix.client.ClientException;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.UndeclaredThrowableException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;
import javax.validation.Valid;
import javax.validation.constraints.NotBlank;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ExampleController {

    /**
     * A Feign client that points back at this application, so the /feign endpoints make real
     * remote calls.
     */
    @Autowired
    private SelfClient selfClient;

    @GetMapping("/value")
    public String value() {
        return "hello";
    }

    @UseNative
    @GetMapping("/native")
    public Map<String, String> nativeValue() {
        return Collections.singletonMap("name", "raw");
    }

    @GetMapping("/notFound")
    public String notFound() {
        // "{}" is filled with "item", giving "no such item"; the test expects status 404.
        throw new NotFoundException("no such {}", "item");
    }

    @GetMapping("/frequent")
    public String frequent() {
        throw new VisitFrequentException();
    }

    @GetMapping("/ip")
    public String ip() {
        // The test expects status 403 and the advice's own fixed text, not "blocked".
        throw new IpNotVisitException("blocked");
    }

    @PostMapping("/person")
    public String person(@Valid @RequestBody Person person) {
        return person.getName();
    }

    @PostMapping("/pair")
    public String pair(@Valid @RequestBody Pair pair) {
        return pair.first;
    }

    @GetMapping("/nothing")
    public String nothing() {
        // A null result is still wrapped; the test expects status 200 and a page whose textarea
        // holds null.
        return null;
    }

    /**
     * A void method gives status 200 with no body at all.
     */
    @GetMapping("/void")
    public void nothingAtAll() {
    }

    @GetMapping("/npe")
    public String npe() {
        throw new NullPointerException("nothing here");
    }

    @GetMapping("/redis")
    public String redis() {
        // The handler is chosen by the wrapped cause, so the answer carries "redis down".
        throw new UndeclaredThrowableException(new RedisException("redis down"));
    }

    @GetMapping("/sql")
    public String sql() {
        // The test expects the same text as /npe, not "bad sql".
        throw new UndeclaredThrowableException(new SQLException("bad sql"));
    }

    @GetMapping("/maintenance")
    public String maintenance() {
        // With a ClientException as the cause, the answer is the maintenance text.
        throw new IllegalStateException(new ClientException("no server for order"));
    }

    @GetMapping("/busy")
    public void busy(HttpServletResponse response) throws IOException {
        // sendError hands the request to the error path; the test expects status 500, code 400 and
        // "Service Unavailable" in the message.
        response.sendError(503, "too busy");
    }

    @GetMapping("/feign/missing")
    public Object feignMissing() {
        return selfClient.missing();
    }

    @GetMapping("/feign/fail")
    public Object feignFail() {
        // /remote/fail answers a raw R with code 400, which Feign decoding turns back into a
        // ReturnMsgException.
        return selfClient.fail();
    }

    @GetMapping("/feign/login")
    public Object feignLogin() {
        return selfClient.login();
    }

    @UseNative
    @GetMapping("/remote/fail")
    public Object remoteFail() {
        // Because of @UseNative, callers get the raw R, not a page, which is what SelfClient can
        // decode.
        throw new ReturnMsgException("remote says no");
    }

    @UseNative
    @GetMapping("/remote/login")
    public Object remoteLogin() {
        throw new LoginInvalidException("who are you");
    }

    public static class Person {

        @NotBlank(message = "name is required")
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /** Valid only when first and second differ: a constraint on the class, not on a field. */
    @Distinct
    public static class Pair {
        public String first;
        public String second;
    }

    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    @Constraint(validatedBy = DistinctValidator.class)
    public @interface Distinct {
        String message() default "first and second must differ";

        Class<?>[] groups() default {};

        Class<? extends Payload>[] payload() default {};
    }

    public static class DistinctValidator implements ConstraintValidator<Distinct, Pair> {
        @Override
        public boolean isValid(Pair pair, ConstraintValidatorContext context) {
            // Objects.equals treats two nulls as equal, so a pair with both fields null fails too;
            // {"first":"a","second":"a"} fails with the default message.
            return !Objects.equals(pair.first, pair.second);
        }
    }
}
