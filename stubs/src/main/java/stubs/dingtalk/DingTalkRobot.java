// Stand-in for the DingTalk robot webhook server, for local runs and tests: checks the signature,
// prints each message's content and keeps it.
package stubs.dingtalk;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Usage: mvn -f stubs exec:java -Dexec.mainClass=stubs.dingtalk.DingTalkRobot -Dexec.args="PORT SECRET" */
public class DingTalkRobot {

    private final HttpServer server;

    private final String secret;

    private final List<String> messages = new CopyOnWriteArrayList<>();

    private DingTalkRobot(int port, String secret) throws IOException {
        this.secret = secret;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this::handle);
    }

    public static DingTalkRobot start(int port, String secret) throws IOException {
        DingTalkRobot robot = new DingTalkRobot(port, secret);
        robot.server.start();
        return robot;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "");
        System.out.println("DingTalk robot stand-in listening on 127.0.0.1:" + args[0]);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The content of every message accepted so far. */
    public List<String> getMessages() {
        return messages;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        // The stub only checks that the sign matches the timestamp. DingTalk also rejects a
        // timestamp more than an hour away from its own clock, but this stub accepts any age.
        if (!signed(query(exchange.getRequestURI().getRawQuery()))) {
            reply = "{\"errcode\":310000,\"errmsg\":\"sign not match\"}";
        } else {
            JsonNode body = new ObjectMapper().readTree(exchange.getRequestBody());
            // Only text.content is read, so a markdown or link message is still accepted and kept
            // as an empty string, unlike DingTalk, which sends such messages on with their own
            // fields.
            String content = body.path("text").path("content").asText();
            messages.add(content);
            System.out.println("DingTalk robot received: " + content);
            reply = "{\"errcode\":0,\"errmsg\":\"ok\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private boolean signed(Map<String, String> query) {
        if (secret.isEmpty()) {
            return true;
        }
        String timestamp = query.get("timestamp");
        String sign = query.get("sign");
        if (null == timestamp || null == sign) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] expected = mac.doFinal((timestamp + "\n" + secret).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(expected).equals(sign);
        } catch (Exception e) {
            return false;
        }
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (null != rawQuery) {
            for (String pair : rawQuery.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return map;
    }
}
