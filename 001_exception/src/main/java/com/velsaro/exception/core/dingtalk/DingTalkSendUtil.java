/*
 * Sends alerts to the DingTalk robot whose webhook, secret, application name and environment are
 * static fields of DingTalkProperties. With a secret set, the URL gets a timestamp and an
 * HMAC-SHA256 signature. The message text is prefixed with the application name and environment.
 * Any failure is logged, and the caller goes on.
 */
package com.velsaro.exception.core.dingtalk;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.RestTemplate;

/**
 * Posts a text message to the DingTalk robot webhook of DingTalkProperties, signed with its
 * secret when one is set. Failures are logged, never thrown.
 */
public class DingTalkSendUtil {

    private static final Logger log = LoggerFactory.getLogger(DingTalkSendUtil.class);

    /**
     * A single RestTemplate is shared by all sends.
     */
    private static final RestTemplate restTemplate = new RestTemplate();

    public static void sendErrorMsgDefault(String msg) {
        // Without a webhook, nothing is sent; the message only appears in the log.
        if (StringUtils.isBlank(DingTalkProperties.webhook)) {
            log.warn("DingTalk webhook is not set, message not sent: {}", msg);
            return;
        }
        try {
            String url = DingTalkProperties.webhook;
            if (StringUtils.isNotBlank(DingTalkProperties.secret)) {
                long timestamp = System.currentTimeMillis();
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(DingTalkProperties.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                // The data signed is the millisecond timestamp, a newline and the secret, keyed
                // with the secret itself; the robot recomputes it to check the request.
                byte[] signData = mac.doFinal((timestamp + "\n" + DingTalkProperties.secret).getBytes(StandardCharsets.UTF_8));
                // Base64 can contain "+", "/" and "=", so the signature is URL-encoded before
                // going into the query string.
                String sign = URLEncoder.encode(Base64.getEncoder().encodeToString(signData), "UTF-8");
                // A webhook such as "...send?access_token=test" gets "&timestamp=...&sign=..."
                // appended; a webhook with no query gets "?" instead.
                url = url + (url.contains("?") ? "&" : "?") + "timestamp=" + timestamp + "&sign=" + sign;
            }
            Map<String, Object> body = new HashMap<>();
            body.put("msgtype", "text");
            body.put("text", Collections.singletonMap("content",
                    "[" + DingTalkProperties.appName + "][" + DingTalkProperties.env + "] " + msg));
            Map<?, ?> result = restTemplate.postForObject(URI.create(url), body, Map.class);
            // errcode is compared as text, so either a number 0 or the string "0" counts as
            // accepted; a null reply is logged too.
            if (null == result || !"0".equals(String.valueOf(result.get("errcode")))) {
                log.error("DingTalk message not accepted: {}", result);
            }
        } catch (Exception e) {
            log.error("DingTalk message not sent: {}", e.getMessage());
        }
    }
}
