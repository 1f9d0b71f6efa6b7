/*
 * Presents an HttpResult through getters: the constructor copies some of its values into public
 * fields and wraps any exception in an IMException, while most getters read the retained source
 * directly, so later changes to that HttpResult show through the getters but not through the
 * copied fields. A null HttpResult is replaced by a new empty one and null extra bundles by empty
 * ones, so source is never null.
 */
package com.sina.weibo.im;

import android.os.Bundle;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpTaskInfo
{
    public Exception error;
    public long sendTime;
    public long receiveTime;
    public String tag = "";
    public Bundle requestExtras;
    public long endTime;
    public long startTime;
    public Bundle responseExtras;
    public HttpResult source;
    
    public HttpTaskInfo(HttpResult url) {
    	this(url, new Bundle(), new Bundle());
    }

    public HttpTaskInfo(HttpResult url, Bundle extraHttpRequestParams, Bundle extraHttpResponseParams)
    {
    	if (url == null) {
    		url = new HttpResult();
    	}
    	
    	// startTime, endTime, sendTime and receiveTime take responseContentLength, finishTime,
    	// responseTime and requestTime, the same sources that getStartTime, getEndTime,
    	// getSendTime and getReceiveTime read.
    	startTime = url.responseContentLength;
    	endTime = url.finishTime;
    	sendTime = url.responseTime;
    	requestExtras = new Bundle();
        if (extraHttpRequestParams != null)
        {
            requestExtras = extraHttpRequestParams;
        }

        tag = url.responseStr;
        responseExtras = new Bundle();
        if (extraHttpResponseParams != null)
        {
            responseExtras = extraHttpResponseParams;
        }
        
        receiveTime = url.requestTime;
        if (url.exception != null) {
        	error = new IMException(url.exception);
        }
        source = url;
    }
    
	/**
	 * Returns the raw exception from the source, not the IMException held in error.
	 */
	public Throwable getError() {
		return source.exception;
	}

	public long getEndTime() {
		return source.finishTime;
	}

	public Bundle getRequestExtras() {
		return requestExtras;
	}

	public Map<String, List<String>> getResponseHeaders() {
		return source.responseHeader;
	}

	/**
	 * Joins the upper-cased method, the URL's path with query, and HTTP/1.1; for example method
	 * get with path /a and query x=1 gives GET /a?x=1 HTTP/1.1. A null method or unparsable URL
	 * throws before anything is appended, so the result is then an empty string.
	 */
	public String getRequestLine() {
		StringBuilder sb = new StringBuilder();

		try {
			String method = getMethod().toUpperCase();
			String uri;
			String protocol;
			URL url = new URL(getUrl());
			uri = url.getFile();
			protocol = "HTTP/1.1";

			sb.append(method);
			sb.append(" ");
			sb.append(uri);
			sb.append(" ");
			sb.append(protocol);
		} catch (Exception e) {
		}

		return sb.toString();
	}

	public String getMethod() {
		return source.requestMethod;
	}

	public long getSendTime() {
		return source.responseTime;
	}

	/**
	 * A new empty map on every call; no headers are filled in.
	 */
	public Map<String, String> getHeaders() {
		return new HashMap<String, String>();
	}

	public long getReceiveTime() {
		return source.requestTime;
	}

	public long getTimeout() {
		return source.requestTotalLength;
	}

	public String getUrl() {
		return source.requestUrl;
	}

	public byte[] getBody() {
		return source.responseByteArray;
	}

	public long getStartTime() {
		return source.responseContentLength;
	}

	public Map<String, List<String>> getResponseHeaders2() {
		return source.responseHeader;
	}

	public InputStream getInputStream() {
		return source.responseStream;
	}

	public int getStatusCode() {
		return source.responseStatusCode;
	}

	public String getResponseText() {
		return HttpHeaderUtils.getStatusLine(getResponseHeaders2());
	}

	public String getContentType() {
		return source.responseStr;
	}

	public long getConnectTime() {
		return source.responseTime;
	}

	public long getReadTime() {
		return source.connectTime;
	}
}
