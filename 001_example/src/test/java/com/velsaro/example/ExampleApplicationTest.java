/*
 * Runs the example application on a free port, with a DingTalk robot listening beside it. Real
 * HTTP calls check how answers are wrapped into returnJson.html pages, which status and R code
 * each exception gets, how Feign errors come back, and that alerts reach the robot only when
 * correctly signed. The robot is started during static initialisation, so its port is known before
 * the dynamic properties build the webhook URL.
 */
package com.velsaro.example;

import static org.assertj.core.api.Assertions.assertThat;

import cn.velsaro.tool.core.datawrap.R;
import cn.velsaro.tool.json.JsonUtils;

import com.velsaro.exception.config.ExceptionConfig;
import com.velsaro.exception.core.dingtalk.DingTalkProperties;
import com.velsaro.exception.core.dingtalk.DingTalkSendUtil;
import com.velsaro.exception.core.stringformat.StringFormatUtil;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.web.util.HtmlUtils;

import stubs.dingtalk.DingTalkRobot;

/** The example application on a real port, with the DingTalk robot stand-in beside it. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
class ExampleApplicationTest {

    /**
     * Static, so the robot is running before properties() reads its port; the same robot is shared
     * by every test.
     */
    static final DingTalkRobot robot = startRobot();

    @Autowired
    private TestRestTemplate rest;

    static DingTalkRobot startRobot() {
        try {
            // Port 0 lets the system choose a free port; the secret must equal the one registered
            // below, or the robot rejects signed messages.
            return DingTalkRobot.start(0, "SECtest");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void properties(DynamicPropertyRegistry registry) throws IOException {
        // Opening and closing a socket on port 0 finds a free port; DEFINED_PORT then starts the
        // server on it through server.port.
        try (ServerSocket socket = new ServerSocket(0)) {
            int port = socket.getLocalPort();
            registry.add("server.port", () -> port);
        }
        // The webhook already has a query string, so the sender appends its signature with "&".
        registry.add("spring.velsaro.exception.dingtalk.webhook",
                () -> "http://127.0.0.1:" + robot.getPort() + "/robot/send?access_token=test");
        registry.add("spring.velsaro.exception.dingtalk.secret", () -> "SECtest");
    }

    @AfterAll
    static void stopRobot() {
        robot.stop();
    }

    private ResponseEntity<String> call(HttpMethod method, String path, HttpHeaders headers) {
        return rest.exchange(path, method, new HttpEntity<>(headers), String.class);
    }

    private ResponseEntity<String> get(String path) {
        return call(HttpMethod.GET, path, new HttpHeaders());
    }

    /** The R inside a returnJson.html page. */
    private static R wrapped(ResponseEntity<String> response) {
        String body = response.getBody();
        assertThat(body).contains("<textarea");
        // Takes the text between the ">" that closes the textarea's opening tag and "</textarea>".
        // It then unescapes HTML entities such as &quot; before parsing the R.
        String json = body.substring(body.indexOf('>', body.indexOf("<textarea")) + 1, body.indexOf("</textarea>"));
        return JsonUtils.parse(HtmlUtils.htmlUnescape(json), R.class);
    }

    private static void assertR(R r, int code, String msg) {
        assertThat(r.getCode()).isEqualTo(code);
        assertThat(r.getMsg()).isEqualTo(msg);
    }

    @Test
    void annotationOnTheApplicationConfiguresTheLibrary() {
        get("/value");
        ExceptionConfig config = ExceptionConfig.getExceptionConfig();
        assertThat(config.isUseNative()).isFalse();
        assertThat(config.isDingtalk()).isTrue();
        assertThat(config.isPrintStackTrace()).isFalse();
    }

    @Test
    void adviceAnswersEachExceptionWithItsStatusAndMessage() {
        ResponseEntity<String> notFound = get("/notFound");
        assertThat(notFound.getStatusCodeValue()).isEqualTo(404);
        assertR(wrapped(notFound), 1, "no such item");

        assertThat(get("/ip").getStatusCodeValue()).isEqualTo(403);
        // Each get is a separate request, so /ip is called twice here.
        assertR(wrapped(get("/ip")), 1, "该ip地址已被禁止访问");
        assertR(wrapped(get("/frequent")), 1, "访问过于频繁,请稍后再试");
        assertR(wrapped(get("/npe")), 1, "服务器异常");
        assertR(wrapped(get("/maintenance")), 1, "系统维护升级中,请稍后再试");

        HttpHeaders json = new HttpHeaders();
        json.setContentType(MediaType.APPLICATION_JSON);
        ResponseEntity<String> invalid = rest.exchange("/person", HttpMethod.POST, new HttpEntity<>("{}", json), String.class);
        // A failed validation is answered with status 500, code 1 and the constraint's message.
        assertThat(invalid.getStatusCodeValue()).isEqualTo(500);
        assertR(wrapped(invalid), 1, "name is required");
        // A constraint on the class gives an object error and no field error.
        ResponseEntity<String> pair = rest.exchange("/pair", HttpMethod.POST, new HttpEntity<>("{\"first\":\"a\",\"second\":\"a\"}", json), String.class);
        assertR(wrapped(pair), 1, "first and second must differ");

        // Method lookup fails before any handler runs, so no UseNative header: the R stays raw.
        ResponseEntity<String> put = call(HttpMethod.PUT, "/value", new HttpHeaders());
        assertR(JsonUtils.parse(put.getBody(), R.class), 405, "不支持PUT请求方法,支持以下 GET,");
    }

    @Test
    void undeclaredThrowableIsAnsweredByTheHandlerNamedAfterItsCause() {
        ResponseEntity<String> response = get("/redis");
        assertThat(response.getStatusCodeValue()).isEqualTo(500);
        assertR(wrapped(response), 1, "redis down");
        // SQLException's handler keeps the capitals of its class name.
        assertR(wrapped(get("/sql")), 1, "服务器异常");
    }

    @Test
    void askTypeOtherThanTrueAnswersWithThePage() {
        HttpHeaders headers = new HttpHeaders();
        // Any Ask-Type value other than true gives an HTML error page titled with the status.
        headers.set("Ask-Type", "false");
        ResponseEntity<String> response = call(HttpMethod.GET, "/npe", headers);
        assertThat(response.getStatusCodeValue()).isEqualTo(500);
        assertThat(response.getBody()).contains("<title>500</title>");
    }

    @Test
    void resultsAreWrappedUnlessAjaxOrUseNative() {
        assertR(wrapped(get("/value")), 0, "hello");

        HttpHeaders ajax = new HttpHeaders();
        ajax.set("X-Requested-With", "XMLHttpRequest");
        // An AJAX request header leaves the result unwrapped, giving plain "hello".
        assertThat(call(HttpMethod.GET, "/value", ajax).getBody()).isEqualTo("hello");

        ResponseEntity<String> raw = get("/native");
        // The interceptor copied the @UseNative mark into this response header.
        assertThat(raw.getHeaders().getFirst("UseNative")).isEqualTo("true");
        assertThat(raw.getBody()).isEqualTo("{\"name\":\"raw\"}");

        ResponseEntity<String> nothing = get("/nothing");
        assertThat(nothing.getStatusCodeValue()).isEqualTo(200);
        // A null result is serialised as null inside the page.
        assertThat(nothing.getBody()).contains(">null</textarea>");
        ResponseEntity<String> none = get("/void");
        assertThat(none.getStatusCodeValue()).isEqualTo(200);
        assertThat(none.getBody()).isNull();
    }

    @Test
    void adapterTurnsExceptionsIntoCodes() {
        ResponseEntity<String> login = get("/adapter/login");
        // The adapter answers with status 200 and puts its code only into the R.
        assertThat(login.getStatusCodeValue()).isEqualTo(200);
        assertR(wrapped(login), 401, "please log in");
        // R.FAIL's code 1 becomes 400; the message is formatted from its arguments.
        assertR(wrapped(get("/adapter/param")), 400, "参数缺失(id 7 is missing)");
        // The direct cause's class is matched too.
        assertR(wrapped(get("/adapter/frequent")), 100,
                "operate error(com.velsaro.exception.core.exception.VisitFrequentException: slow down)");
        // Neither a message nor a cause: the default text.
        assertR(wrapped(get("/adapter/npe")), 400, "参数缺失(fail)");
        assertR(wrapped(get("/adapter/other")), 400, "other error(fail)");

        HttpHeaders page = new HttpHeaders();
        page.set("Ask-Type", "false");
        // Asked for a page, the adapter's code 401 becomes the page title.
        assertThat(call(HttpMethod.GET, "/adapter/login", page).getBody()).contains("<title>401</title>");
    }

    @Test
    void errorPathAnswersUnknownPathsAndContainerErrors() {
        ResponseEntity<String> missing = get("/no/such/path");
        assertThat(missing.getStatusCodeValue()).isEqualTo(404);
        // An unknown path goes through the error path with status 404; the message names the path.
        assertR(wrapped(missing), 1, "请求路径[/no/such/path]发生错误,错误信息[访问资源可能不存在或请求路径有误]");

        ResponseEntity<String> busy = get("/busy");
        assertThat(busy.getStatusCodeValue()).isEqualTo(500);
        assertR(wrapped(busy), 400, "请求路径[/busy]发生错误,错误信息[],error[Service Unavailable]");
    }

    @Test
    void feignErrorsAreDecodedAndAnswered() {
        R missing = wrapped(get("/feign/missing"));
        // The middle of the message holds the full URL with the random port, so only its two ends
        // are checked.
        assertThat(missing.getMsg()).startsWith("SelfClient#missing()访问资源[").endsWith("/remote/missing]不存在, 请求参数[null]");
        // A remote R with code 400 comes back as a ReturnMsgException with its message.
        assertR(wrapped(get("/feign/fail")), 400, "remote says no");
        // Any other status hides the remote message.
        assertR(wrapped(get("/feign/login")), 1, "服务器异常");
    }

    @Test
    void alertsReachTheRobotOnlyWhenSigned() {
        // Earlier tests may already have sent alerts to the shared robot, so its list is emptied
        // first.
        robot.getMessages().clear();
        get("/npe");
        assertThat(robot.getMessages()).hasSize(1);
        // The prefix comes from the application name and environment that the sender puts in front
        // of every message.
        assertThat(robot.getMessages().get(0))
                .startsWith("[example-001][dev] 业务出现未定义异常，异常信息：java.lang.NullPointerException: nothing here");

        String secret = DingTalkProperties.secret;
        // The secret is a static field, so it is swapped for a wrong one and restored in finally,
        // keeping later tests correctly signed.
        DingTalkProperties.secret = "SECwrong";
        try {
            DingTalkSendUtil.sendErrorMsgDefault("not signed right");
        } finally {
            DingTalkProperties.secret = secret;
        }
        // The send does not throw; the robot simply rejects the bad signature, so the count stays
        // at 1.
        assertThat(robot.getMessages()).hasSize(1);
    }

    @Test
    void placeholdersAreFilledInOrder() {
        Exception cause = new IllegalStateException("x");
        // format drops a trailing Throwable, so the second "{}" stays unfilled; specialFormat
        // fills it with the exception's toString.
        assertThat(StringFormatUtil.format("{} and {}", 1, cause)).isEqualTo("1 and {}");
        assertThat(StringFormatUtil.specialFormat("{} and {}", 1, cause)).isEqualTo("1 and java.lang.IllegalStateException: x");
    }
}
