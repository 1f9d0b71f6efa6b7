/*
 * Starts a JDK HttpServer on a free local port and stores an account with a cookie for one domain.
 * It then points MyOkHttp's API host at that server. A request built for the API's own host must
 * arrive with its path and query unchanged and the original host in an X-Original-Host header.
 * Only the cookie's name=value pair may appear in the Cookie header. tearDown undoes the host
 * setting, stops the server and logs the account out, so later tests see none of them.
 */
package com.vellefen.international.utility;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.vellefen.international.WApplication;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.vellefen.Account;
import com.vellefen.international.model.vellefen.AccountCookie;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;
import okhttp3.Response;

/** One setting points the app's API hosts at a local server; the account's cookies still go along. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class MyOkHttpTest {
    private HttpServer server;

    @After
    public void tearDown() {
        // The API host is set through a static call and would otherwise carry into later tests,
        // even after a failure.
        MyOkHttp.setApiHost(null);
        if (server != null) server.stop(0);
        AccountsStore.logout();
    }

    @Test
    public void apiHostRedirectKeepsPathAndSendsTheAccountsCookie() throws Exception {
        final AtomicReference<String> seen = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back from getAddress when the
        // host URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The handler joins URI, original host and cookie into one space-separated string, so
            // one assertion compares all three.
            seen.set(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("X-Original-Host")
                    + " " + exchange.getRequestHeaders().getFirst("Cookie"));
            byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();

        Account account = new Account();
        account.setUid(42);
        AccountCookie cookie = new AccountCookie();
        // The stored cookie string carries Path and Domain attributes, yet only SUB=abc is
        // expected in the request.
        cookie.setCookie(Collections.singletonMap(".weibo.com", "SUB=abc; Path=/; Domain=.weibo.com"));
        account.setCookie(cookie);
        AccountsStore.createAccount(account);

        MyOkHttp.setApiHost("http://127.0.0.1:" + server.getAddress().getPort());
        try (Response r = MyOkHttp.generateOkHttpClient(false, true, true)
                .newCall(new Request.Builder().url("https://api.weibo.com/webim/2/x.json?a=1").build()).execute()) {
            assertEquals("ok", r.body().string());
        }
        assertEquals("/webim/2/x.json?a=1 api.weibo.com SUB=abc", seen.get());
    }
}
