/*
 * Runs an HttpRequest2 through a new HttpTransport and wraps the result in an HttpTaskInfo,
 * together with the request's extras and a report bundle. Every execute overload funnels into the
 * three-argument one, and the shared INSTANCE keeps no state between calls. Response headers are
 * copied into a case-insensitive map, with the null key renamed to statusline.
 */
package com.sina.weibo.im;

import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpExecutor {

    public static final HttpExecutor INSTANCE = new HttpExecutor();

    public static final String SESSION_FLAG = "sflag";

    public static HttpExecutor getInstance(){
        return INSTANCE;
    }

    /**
     * 
     * Http接口
     */
    public HttpTaskInfo execute(HttpRequest2 request) {
        return execute(request, 0, null);
    }

    public HttpTaskInfo execute(HttpRequest2 request, DataSink dataSink) {
        return execute(request, 0, dataSink);
    }

    public HttpTaskInfo execute(HttpRequest2 request, int timeDelay) {
        return execute(request, timeDelay, null);
    }

    public HttpTaskInfo execute(HttpRequest2 request, int maxTry, DataSink dataSink) {
        HttpTransport httpTransport = new HttpTransport();
        Map<String, String> params = request.params;
        // When the request has no params map, a new one is created and attached to the request
        // first, so the Accept-Encoding entry is present on every call.
        if (null == params) {
            params = new HashMap<String, String>();
            request.setParams(params);
        }
        params.put("Accept-Encoding", "gzip,deflate");
        String url = request.url;
        HttpResult httpResult = httpTransport.execute(request, dataSink);
        httpResult.responseHeader = normalizeHeaders(httpResult.responseHeader);
        Bundle extras = request.extras;
        // Missing extras are replaced by an empty Bundle, so HttpTaskInfo always receives a
        // non-null extras bundle.
        if (extras == null) {
            extras = new Bundle();
        }
        HttpRequest2.ProgressInputStream ps = request.listener;
        Bundle reportExtras;
        // Without a progress listener the report is an empty Bundle; otherwise it is the bundle
        // the listener returns from getExtras.
        if (ps == null) {
            reportExtras = new Bundle();
        } else {
            reportExtras = ps.getExtras();
        }
        Bundle report = reportExtras;

        HttpTaskInfo taskInfo = new HttpTaskInfo(httpResult, extras, report);

        return taskInfo;
    }

    /**
     * 去除headers的非法key(null)
     */
    private Map<String, List<String>> normalizeHeaders(Map<String, List<String>> responseHeader) {
        // A null header map is returned as is. Otherwise the headers are copied into a HashMap so
        // the source map is left untouched. The null key is moved to statusline, so {null:
        // [HTTP/1.1 200 OK]} becomes {statusline: [HTTP/1.1 200 OK]}. All entries then go into the
        // CaseInsensitiveMap. If that step throws, the stack trace is printed and the possibly
        // partial result is still returned.
        if (responseHeader != null) {
            Map<String, List<String>> result = new CaseInsensitiveMap();
            Map<String, List<String>> headFilterd = new HashMap<String, List<String>>();
            headFilterd.putAll(responseHeader);
            try {
                List<String> nullList = headFilterd.remove(null);
                if (nullList != null) {
                    headFilterd.put("statusline", nullList);
                }
                result.putAll(headFilterd);
            } catch (Exception e) {
                //暂时不处理
                e.printStackTrace();
            }
            return result;
        }
        return responseHeader;
    }
    
    }
