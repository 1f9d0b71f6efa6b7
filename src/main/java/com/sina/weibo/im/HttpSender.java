package com.sina.weibo.im;

import java.io.ByteArrayInputStream;

/**
 * Posts encoded requests over HTTP to an endpoint of protocol type 3 (an entrance entry's "http"
 * address), keeping the answer stream open until close.
 */
public class HttpSender {

    public final HostEndpoint host;
    public HttpResult lastResult;

    public HttpSender(HostEndpoint host) {
        this.host = host;
    }

    public HttpResult post(byte[] data) {
        close();
        HttpRequest2 request = new HttpRequest2(host.getHost());
        request.setMethod(HttpMethod.POST);
        request.setKeepAlive(true);
        request.setListener(new HttpRequest2.ProgressInputStream(new ByteArrayInputStream(data)));
        lastResult = new HttpTransport().execute(request);
        return lastResult;
    }

    public void close() {
        if (lastResult != null) {
            NetUtils.closeQuietly(lastResult.responseStream);
            lastResult = null;
        }
    }
}
