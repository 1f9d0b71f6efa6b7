/*
 * Process-wide gate in front of HTTP requests. A fixed whitelist of two API urls always gives
 * false; other urls are judged by an HttpFuseImpl filter. allowRequest is synchronized, which
 * serializes calls through this controller into the filter, whose state is unsynchronized.
 */
package com.sina.weibo.im;

import android.text.TextUtils;

import java.util.HashSet;

public class HttpFuseController {


    public static final String FUSED_MESSAGE = "Http fused";
    public static final String AB_TEST_KEY = "HttpFuse_AB_Test";

    public static class InstanceHolder {
        public static HttpFuseController INSTANCE = new HttpFuseController();

        public static HttpFuseController getInstance() {
            return INSTANCE;
        }
    }

    public static HttpFuseController getInstance() {
        return InstanceHolder.getInstance();
    }


    public StringFilter filter;
    /**
     * Built once from IMConfig.apiBaseUrl at class initialization. Matching is exact, so a
     * whitelisted url with a query string appended does not match.
     */
    public static final HashSet<String> WHITELIST = new HashSet<String>();

    static {
        WHITELIST.add(IMConfig.apiBaseUrl + "/2/client/get_grayfeature");
        WHITELIST.add(IMConfig.apiBaseUrl + "/2/push/active");
    }

    private boolean isWhitelisted(String url) {
        if (!TextUtils.isEmpty(url)) {
            return WHITELIST.contains(url);
        }
        return false;
    }

    public HttpFuseController() {
        filter = new HttpFuseImpl();
    }


    // Returns true when the request to this url is currently fused.
    public synchronized boolean allowRequest(String url) {
        if (isWhitelisted(url)) {
            return false;
        }

        if (filter != null && !TextUtils.isEmpty(url)) {
            return filter.isAllowed(url);
        }

        return true;
    }
}
