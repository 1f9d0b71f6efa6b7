package com.sina.weibo.im;

import android.os.Bundle;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Synchronous HTTP calls; HttpTransport is the implementation. Failures are reported in the
 * result's exception, not thrown.
 */
public interface HttpClient {

    HttpResult get(String url);

    HttpResult get(String url, Bundle params);

    HttpResult get(String url, HashMap<String, String> headParams, Bundle params);

    HttpResult post(String url, InputStream input);

    HttpResult post(String url, HashMap<String, String> headParams, InputStream input);

    HttpResult execute(HttpRequest2 req);

    HttpResult execute(HttpRequest2 req, DataSink callback);
}
