// Stand-in for the maker's library of the same name (served by no registry): only the members this project calls.
package com.velsaro.applicationcontext;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.springframework.boot.web.context.WebServerInitializedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

/** This machine's host, and the port the embedded server listens on. */
@Component
public class SystemInfo implements ApplicationListener<WebServerInitializedEvent> {

    private static int port;

    @Override
    public void onApplicationEvent(WebServerInitializedEvent event) {
        port = event.getWebServer().getPort();
    }

    public static String getHost() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }

    public static int getPort() {
        return port;
    }
}
