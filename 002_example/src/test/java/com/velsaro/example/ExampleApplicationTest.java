/*
 * Starts the example application on a random port and checks how each answer is shaped. Plain
 * callers get the result in an HTML textarea page. Callers that send a Referer, XMLHttpRequest, a
 * non-browser User-Agent or a valid cus_referer get it raw. Ask-Type false gives redirects or
 * error pages. Some tests call GlobalExceptionHandler and BaseErrorPage directly with mock
 * requests, to pin down which code an exception class gets. The Spring context and its beans are
 * shared by all tests, so any test that changes them restores them in a finally block.
 */
package com.velsaro.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.velsaro.applicationcontext.SystemInfo;
import com.velsaro.exception.ExceptionCustomNotFoundPage;
import com.velsaro.exception.ExceptionJWTInvalid;
import com.velsaro.exception.GlobalExceptionHandler;
import com.velsaro.exception.errorPage.BaseErrorPage;
import com.velsaro.util.datawrap.ResultDataWrap;
import com.velsaro.util.encryption.AESUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;

import javax.servlet.RequestDispatcher;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** The example application on a real port. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ExtendWith(OutputCaptureExtension.class)
class ExampleApplicationTest {

    /**
     * This must match the page's opening tag exactly, because wrapped() cuts the text right after
     * it.
     */
    private static final String TEXTAREA = "<textarea readonly style=\"width:100%;height:90vh\">";

    /**
     * Sent as the Referer to get the raw JSON answer instead of the wrapped page.
     */
    private static final String REFERER = "http://localhost/";

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private GlobalExceptionHandler globalExceptionHandler;

    @Autowired
    private BaseErrorPage baseErrorPage;

    @BeforeEach
    void doNotFollowRedirects() {
        // SimpleClientHttpRequestFactory turns redirect following on for GET in prepareConnection.
        // The override therefore switches it off after super, so the test sees a 302 and its
        // Location rather than the page it points to.
        rest.getRestTemplate().setRequestFactory(new SimpleClientHttpRequestFactory() {
            @Override
            protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
                super.prepareConnection(connection, httpMethod);
                connection.setInstanceFollowRedirects(false);
            }
        });
    }

    /**
     * headerPairs alternates name and value: get("/x", "Referer", REFERER) sets one header. An odd
     * count fails at i + 1, and a repeated name keeps its last value.
     */
    private ResponseEntity<String> get(String path, String... headerPairs) {
        HttpHeaders headers = new HttpHeaders();
        for (int i = 0; i < headerPairs.length; i += 2) {
            headers.set(headerPairs[i], headerPairs[i + 1]);
        }
        return rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers), String.class);
    }

    /** The escaped text inside a returnJson.html page. */
    private static String wrapped(ResponseEntity<String> response) {
        String body = response.getBody();
        assertThat(body).contains(TEXTAREA);
        // The text between the tag and the first closing tag is HTML-escaped, which is why the
        // expected JSON below uses &quot;. A page without the closing tag makes substring throw.
        return body.substring(body.indexOf(TEXTAREA) + TEXTAREA.length(), body.indexOf("</textarea>"));
    }

    /**
     * Gives resultCode before resultMsg, in the order the handler serializes them. msg is not
     * escaped, so it must contain no quotes.
     */
    private static String json(int code, String msg) {
        return "{\"resultCode\":" + code + ",\"resultMsg\":\"" + msg + "\"}";
    }

    @Test
    void exceptionsBecomeCodesWrappedUnlessThereIsAReferer(CapturedOutput output) {
        ResponseEntity<String> token = get("/token");
        // Even a thrown exception answers 200 to a plain caller; the code travels inside the page.
        assertThat(token.getStatusCodeValue()).isEqualTo(200);
        assertThat(wrapped(token)).isEqualTo("{&quot;resultCode&quot;:400,&quot;resultMsg&quot;:&quot;登录超时或没有登录&quot;}");

        // With a Referer the same exceptions answer bare JSON. Worked codes: token 400, sql 100
        // with CODE:101, jwt 403, number 500 with CODE:102.
        assertThat(get("/token", "Referer", REFERER).getBody()).isEqualTo(json(400, "登录超时或没有登录"));
        assertThat(get("/sql", "Referer", REFERER).getBody()).isEqualTo(json(100, "系统繁忙(CODE:101)"));
        assertThat(get("/jwt", "Referer", REFERER).getBody()).isEqualTo(json(403, "系统繁忙(CODE:403)"));
        assertThat(get("/number", "Referer", REFERER).getBody()).isEqualTo(json(500, "系统繁忙(CODE:102)"));

        // exception.log=true prints stack traces, except for the token exception.
        assertThat(output.getErr()).contains("ExceptionSQLInvalid: select failed").doesNotContain("ExceptionTokenInvalid");
    }

    @Test
    void codeFollowsTheExactClassOrItsDirectCause() {
        // The JWT exception is the direct cause of the IllegalStateException, so its code 403 is
        // used.
        assertThat(resolve(new IllegalStateException(new ExceptionJWTInvalid())).getResultCode()).isEqualTo(403);
        assertThat(resolve(new NumberFormatException("x")).getResultMsg()).isEqualTo("系统繁忙(CODE:102)");
        // Neither a subclass nor a deeper cause matches.
        assertThat(resolve(new NumberFormatException() { }).getResultMsg()).isEqualTo("系统繁忙(CODE:501)");
        assertThat(resolve(new RuntimeException(new RuntimeException(new ExceptionJWTInvalid()))).getResultMsg())
                .isEqualTo("系统繁忙(CODE:501)");
    }

    /** Tomcat ignores a null header value, which the mock response would refuse. */
    private ResultDataWrap resolve(Exception e) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The Referer selects the JSON answer; the cast to ResponseEntity at the return relies on
        // that.
        request.addHeader("Referer", REFERER);
        MockHttpServletResponse response = new MockHttpServletResponse() {
            @Override
            public void setHeader(String name, String value) {
                if (null != value) {
                    super.setHeader(name, value);
                }
            }
        };
        // No handler method is passed. The body is the ResultDataWrap that holds the code and
        // message.
        return (ResultDataWrap) ((ResponseEntity<?>) globalExceptionHandler.resolveException(request, response, null, e)).getBody();
    }

    @Test
    void askTypeOtherThanTrueAnswersWithPages() {
        ResponseEntity<String> token = get("/token", "Ask-Type", "false");
        // Ask-Type false turns the exception into a 302 to the error page, carrying the error and
        // the encoded request path (%2Ftoken).
        assertThat(token.getStatusCodeValue()).isEqualTo(302);
        // WebComponentFilter echoes the request's Ask-Type onto the response.
        assertThat(token.getHeaders().getFirst("Ask-Type")).isEqualTo("false");
        assertThat(token.getHeaders().getLocation().toString()).contains("/cusError.html?error=").endsWith("&url=%2Ftoken");
        // The error page itself must be served, or the redirect would lead nowhere.
        assertThat(get("/cusError.html").getStatusCodeValue()).isEqualTo(200);

        ResponseEntity<String> redirect = get("/redirect", "Ask-Type", "false");
        assertThat(redirect.getStatusCodeValue()).isEqualTo(302);
        assertThat(redirect.getHeaders().getLocation().getPath()).isEqualTo("/login");
        ResponseEntity<String> noUrl = get("/redirect/none", "Ask-Type", "false");
        assertThat(noUrl.getStatusCodeValue()).isEqualTo(302);
        assertThat(noUrl.getHeaders().getLocation().getPath()).isEqualTo("/cusError.html");

        ResponseEntity<String> jwt = get("/jwt", "Ask-Type", "false");
        assertThat(jwt.getStatusCodeValue()).isEqualTo(403);
        // The HTML page shows the code's message, answers with the code 403 as its status, and
        // links to the application root.
        assertThat(jwt.getBody()).contains("<h1>系统繁忙(CODE:403)</h1>").contains("<a href=\"" + rest.getRootUri() + "/\">home</a>");

        // Codes that are no final HTTP status (311, 100) are sent as 500.
        ResponseEntity<String> file = get("/file", "Ask-Type", "false");
        assertThat(file.getStatusCodeValue()).isEqualTo(500);
        assertThat(file.getBody()).contains("<h1>系统繁忙(CODE:103)</h1>");
        assertThat(get("/sql", "Ask-Type", "false").getStatusCodeValue()).isEqualTo(500);
    }

    @Test
    void withoutTheErrorTemplateTheCodeIsTheStatus() {
        // The handler's private local field is switched off through reflection. It is set back to
        // true in finally, because the cached context serves the other tests.
        ReflectionTestUtils.setField(globalExceptionHandler, "local", false);
        try {
            ResponseEntity<String> jwt = get("/jwt", "Ask-Type", "false");
            assertThat(jwt.getStatusCodeValue()).isEqualTo(403);
            // With local off, the body is plain JSON, while the status is still the code 403.
            assertThat(jwt.getBody()).isEqualTo(json(403, "系统繁忙(CODE:403)"));
        } finally {
            ReflectionTestUtils.setField(globalExceptionHandler, "local", true);
        }
    }

    @Test
    void errorPathAnswersCode404() {
        // An unknown path goes through the error path and gives code 404, wrapped like any other
        // result.
        assertThat(wrapped(get("/no/such/path"))).isEqualTo("{&quot;resultCode&quot;:404,&quot;resultMsg&quot;:&quot;系统繁忙(CODE:404)&quot;}");

        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setAttribute(RequestDispatcher.ERROR_REQUEST_URI, "/no/such/path");
        // error() reads the request from RequestContextHolder, so a mock request carrying the
        // servlet error URI is bound to this thread first.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            // The message is the full URL, built from SystemInfo's host and port plus the path,
            // followed by a full-width space and the text.
            assertThatThrownBy(baseErrorPage::error).isInstanceOf(ExceptionCustomNotFoundPage.class)
                    .hasMessage("http://" + SystemInfo.getHost() + ":" + SystemInfo.getPort() + "/no/such/path　访问地址不存在");
        } finally {
            // Unbinding keeps the mock request from leaking into later tests on this thread.
            RequestContextHolder.resetRequestAttributes();
        }
    }

    @Test
    void resultsAreWrappedForPlainCallersOnly() {
        // Only a caller with none of the marking headers gets the page; each header on the lines
        // below alone gives "hello" raw.
        assertThat(wrapped(get("/value"))).isEqualTo("hello");
        assertThat(get("/value", "X-Requested-With", "XMLHttpRequest").getBody()).isEqualTo("hello");
        assertThat(get("/value", "Referer", REFERER).getBody()).isEqualTo("hello");
        assertThat(get("/value", "User-Agent", "Apache-HttpClient/4.5").getBody()).isEqualTo("hello");
        assertThat(get("/native").getBody()).isEqualTo("{\"name\":\"raw\"}");
        assertThat(wrapped(get("/nothing"))).isEmpty();
        ResponseEntity<String> none = get("/void");
        assertThat(none.getStatusCodeValue()).isEqualTo(200);
        assertThat(none.getBody()).isNull();

        // Its key is the value encrypted with the default key, so the pair matches and the answer
        // is raw.
        String valid = "{\"value\":\"123\",\"key\":\"" + AESUtil.encrypt("123", null) + "\"}";
        assertThat(get("/value", "cus_referer", valid).getBody()).isEqualTo("hello");
        String forged = "{\"value\":\"123\",\"key\":\"" + AESUtil.encrypt("456", null) + "\"}";
        // Its key encrypts 456, not 123, so it does not match. The answer is then wrapped even
        // though a Referer is present.
        assertThat(wrapped(get("/value", "cus_referer", forged, "Referer", REFERER))).isEqualTo("hello");
    }

    @Test
    void restTemplateCallsAreAnsweredRaw() {
        // The inner call through the intercepted RestTemplate answers raw, and the outer plain
        // request wraps it once, so the textarea holds just hello.
        assertThat(wrapped(get("/track"))).isEqualTo("hello");
    }

    @Test
    void mainPrintsWhereThePageIs() {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // main writes to System.err, which is swapped for a buffer and always restored in finally.
        System.setErr(new PrintStream(out));
        try {
            GlobalExceptionHandler.main(new String[0]);
        } finally {
            System.setErr(err);
        }
        // Only the end of the printed path is checked, because the start depends on where the
        // build runs.
        assertThat(out.toString().trim()).endsWith("/returnJson.html");
    }
}
