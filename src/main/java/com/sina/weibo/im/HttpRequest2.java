/*
 * Holds the settings for one HTTP request in public fields. These are the target URL, whether
 * redirects are followed, header and extra bundles, a parameter map, the method (GET unless
 * changed), cache, keep-alive and retry flags, a proxy and a progress stream. Each setter only
 * assigns its field, so callers may also write the fields directly and no value is checked.
 * Nothing here opens a connection. The nested ProgressInputStream wraps another stream and records
 * how many bytes it reported when wrapped.
 */
package com.sina.weibo.im;

import android.os.Bundle;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.util.Map;

/**
 * Http请求类
 */
public class HttpRequest2
{

    /** Http请求的地址 */
    public String url;
    
    /** 是否跟踪重定向 */
    public boolean followRedirects = true;
    
    /** Http请求中的Header */
    public Bundle headers;
    
    /** Http请求中的参数 */
    public Map<String, String> params;
    
    /** Http请求中的方法 */
    public HttpMethod method = HttpMethod.GET;
    
    /** 是否启用缓存 */
    public boolean cacheable;
    
    /** 是否保持HttpConnection的连接状态 */
    public boolean keepAlive;
    
    /** 是否允许重试 */
    public boolean retry;
    
    /** 当前请求的一些附加信息 */
    public Bundle extras;

    /** 进度条的侦听者 */
    public ProgressInputStream listener;

    /** HttpConnection的代理对象 */
    public Proxy proxy;
    
    /**
     * 新建Http请求对象
     * 
     * @param url
     */
    public HttpRequest2(String url) {
        // The URL is kept exactly as given; null or malformed values are not rejected here.
        this.url = url;
    }
  
    /**
     * 是否跟踪重定向
     * 
     * @param followRedirects
     */
    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }
    
    /**
     * 是否打开缓存标签
     * 
     * @param cacheable
     */
    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }
    
    /**
     * 是否开启keep-alive标签
     * 
     * @param keepAlive
     */
    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }
    
    /**
     * @param retry
     *            是否允许重试
     */
    public void setRetry(boolean retry) {
        this.retry = retry;
    }
    
    /**
     * 设置请求的URL
     * 
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 设置请求的头信息
     * 
     * @param headers
     */
    public void setHeaders(Bundle headers) {
        this.headers = headers;
    }
	
	/**
	 * 设置请求的参数信息
	 */
	public void setParams(Map<String, String> params) {
		this.params = params;
	}
	
	 /**
     * 设置请求的其它一些参数信息
     * 
     * @param extras
     */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
    
    /**
     * Passes every read straight to the wrapped stream, and carries a byte total, a read counter
     * and an extras bundle that callers can attach.
     */
    public static class ProgressInputStream extends FilterInputStream {
        public int totalBytes = 0;
        public int bytesRead = 0;
        public Bundle extras;

        public ProgressInputStream(InputStream in) {
            super(in);
            try {
                // available() only estimates the bytes readable without blocking, so totalBytes is
                // not the full length of the stream. If it throws, totalBytes stays 0.
                totalBytes = available();
            } catch (IOException e) {
            }
        }

        /**
         * @param extras the extras to set
         */
        public void setExtras(Bundle extras) {
            this.extras = extras;
        }

        /**
         * @return the extras
         */
        public Bundle getExtras() {
            return extras;
        }

        /**
         * Delegates unchanged to the wrapped stream, returning the next byte or -1 at end of
         * stream.
         */
        @Override
        public int read() throws IOException {
            return super.read();
        }

        /**
         * FilterInputStream forwards this to read(buffer, 0, buffer.length) on this object, and
         * the result is the count read or -1.
         */
        @Override
        public int read(byte[] buffer) throws IOException {
            return super.read(buffer);
        }

        
    }
    
    /**
     * 设置请求中附带的进度侦听者
     * 
     * @param listener
     */
    public void setListener(ProgressInputStream listener) {
        this.listener = listener;
    }
    
    /**
     * 设置本次请求的方法
     * 
     * @param method
     */
    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    /**
     * 设置本次请求的代理
     * 
     * @param proxy
     */
    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

}
