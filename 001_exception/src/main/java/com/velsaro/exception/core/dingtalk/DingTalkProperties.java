/*
 * Copies DingTalk settings into static fields through setters Spring calls on creating this bean;
 * before that, static readers see null.
 */
package com.velsaro.exception.core.dingtalk;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class DingTalkProperties {

    public static String secret;
    public static String webhook;
    public static String env;
    public static String appName;

    /**
     * The trailing colon defaults a missing secret to an empty string instead of failing startup.
     */
    @Value("${spring.velsaro.exception.dingtalk.secret:}")
    public void setDingErrDefaultSecret(String secret) {
        this.secret = secret;
    }

    @Value("${spring.velsaro.exception.dingtalk.webhook:}")
    public void setDingErrDefaultWebhook(String webhook) {
        this.webhook = webhook;
    }

    /**
     * Without a default, a missing active profile stops this bean's creation.
     */
    @Value("${spring.profiles.active}")
    public void setEnv(String env) {
        this.env = env;
    }

    @Value("${spring.application.name}")
    public void setApplicationName(String applicationName) {
        this.appName = applicationName;
    }
}
