/*
 * Posts a body to a loopback echo server through HttpUtil.doPost and checks the round trip, then
 * checks what the call returns once the server is gone.
 */
package com.vallanix.sanxiao.uc;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    @Test
    public void postSendsUtf8AndReturnsTheReply() throws IOException {
        // Port 0 lets the system choose a free port.
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        echo.start();
        String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/";
        assertEquals("三消", HttpUtil.doPost(url, "三消"));
        echo.stop(0);
        // stop(0) closes the server at once, so this post cannot connect, and doPost answers with
        // an empty string rather than throwing.
        assertEquals("", HttpUtil.doPost(url, "三消"));
    }
}
