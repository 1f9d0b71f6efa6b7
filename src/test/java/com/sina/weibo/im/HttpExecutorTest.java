/*
 * Runs the HTTP helpers against a JDK HttpServer on loopback: gzip negotiation through
 * HttpExecutor, chunked delivery to a DataSink, a refused connection, HttpFuseController's per-URL
 * limit, and the response headers in HttpTaskInfo. setUp starts a fresh server on a free port
 * before each test, and tearDown stops it.
 */
package com.sina.weibo.im;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The HTTP helpers: HttpTransport (the entrance's, see IMClientLoginTest), HttpExecutor and HttpFuseController. */
@RunWith(RobolectricTestRunner.class)
public class HttpExecutorTest {
    private HttpServer http;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress below; a backlog
        // of 0 means the system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // answers gzip only to a client that asks for it
        http.createContext("/text", exchange -> {
            String encoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
            boolean gzip = encoding != null && encoding.contains("gzip");
            byte[] body = "hello over http".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            if (gzip) {
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            // A length of 0 makes the server send the body chunked, so the client cannot know the
            // size ahead.
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = gzip ? new GZIPOutputStream(exchange.getResponseBody()) : exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @After
    public void tearDown() {
        http.stop(0);
    }

    @Test
    public void executorAsksForGzipAndDecodesIt() {
        HttpTaskInfo info = HttpExecutor.getInstance().execute(new HttpRequest2(base + "/text"));
        assertNull(info.getError());
        assertEquals("hello over http", info.getContentType());
        assertEquals("gzip", info.source.responseHeader.get("content-encoding").get(0));
    }

    @Test
    public void listenerGetsEveryChunkOfALongBody() {
        // Three full buffers plus 100 bytes, so the sink must receive several full chunks and a
        // short last one.
        byte[] body = new byte[3 * HttpTransport.BUFFER_SIZE + 100];
        for (int i = 0; i < body.length; i++) {
            // A repeating byte pattern, so a lost, repeated or reordered chunk changes the
            // collected bytes.
            body[i] = (byte) (i % 251);
        }
        http.createContext("/big", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        new HttpTransport().execute(new HttpRequest2(base + "/big"), new DataSink() {
            public void onStart() { }
            public void onData(byte[] data, int offset, int length, int total) { got.write(data, offset, length); }
            public void onMessage(HttpResult result) { }
        });
        // Runs anything posted to the main looper before the collected bytes are compared.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertArrayEquals(body, got.toByteArray());
    }

    @Test
    public void transportReportsAFailedConnection() {
        // With the server stopped, the connection is refused and the result is expected to carry
        // an exception.
        http.stop(0);
        HttpResult result = new HttpTransport().get(base + "/text");
        assertTrue(result.exception != null);
    }

    @Test
    public void fuseBlocksAUrlAfterTooManyRequestsButNeverAWhitelistedOne() {
        HttpFuseController fuse = new HttpFuseController();
        String url = base + "/text?page=";
        // The URLs differ only in their query; the test expects false for the first five calls and
        // true from the sixth.
        for (int i = 0; i < 5; i++) {
            assertFalse(fuse.allowRequest(url + i));
        }
        assertTrue(fuse.allowRequest(url + 5));
        // The same path without a query is also expected to answer true after those calls.
        assertTrue(fuse.allowRequest(base + "/text"));
        String whitelisted = IMConfig.apiBaseUrl + "/2/push/active";
        // This URL is on the whitelist; the test expects false on every one of seven calls, past
        // the count that flipped the others.
        for (int i = 0; i < 7; i++) {
            assertFalse(fuse.allowRequest(whitelisted));
        }
    }

    @Test
    public void taskInfoGivesTheResponseHeaders() {
        HttpTaskInfo info = HttpExecutor.getInstance().execute(new HttpRequest2(base + "/text"));
        assertEquals(java.util.Collections.singletonList("text/plain; charset=utf-8"), info.getResponseHeaders().get("Content-Type"));
    }
}
