/*
 * Data holder for one HTTP exchange. It keeps the request's URL, method, headers and lengths, plus
 * the response status, headers and body as both text and bytes. It also keeps four timestamps and
 * any thrown exception. Fields are public and are filled either one by one after the no-argument
 * constructor or all at once by the long constructor. Nothing here checks or derives them.
 */
package com.sina.weibo.im;

import android.os.Bundle;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 发起的http请求的结果，存放请求和响应的报文
 */
public class HttpResult {

    //请求的url
    public String requestUrl;

    //请求的method
    public String requestMethod;

    //请求post内容的长度
    public long requestPostContentLength;

    //整体请求内容的长度
    public long requestTotalLength;

    //请求头
    public Map<String, List<String>> requestHeader;

    //响应码
    public int responseStatusCode;

    //响应头
    public Map<String, List<String>> responseHeader;

    //响应体（String类型）
    public String responseStr;

    //响应体（bytes类型）
    public byte[] responseByteArray;

    //响应内容长度
    public long responseContentLength;
    public long connectTime;     // 连接时间
    public long requestTime;     // 请求发送时间
    public long responseTime;    // 收到应答的时间
    public long finishTime;      // 应答完成时间

    /**
     * 异常对象
     */
    public Throwable exception;

    /**
     * Set by neither constructor and not printed by toString, so callers assign and read it
     * directly.
     */
    public InputStream responseStream;

    /**
     * Leaves every field at its default: null references and zero numbers.
     */
    public HttpResult() {
    }

    @Override
    public String toString() {
        // responseByteArray is concatenated as an array reference, so it prints as type and hash
        // rather than its bytes, while responseStr is printed whole.
        return "HttpResult [requestUrl=" + requestUrl + ", requestMethod="
                + requestMethod + ", requestPostContentLength="
                + requestPostContentLength + ", requestTotalLength="
                + requestTotalLength + ", requestHeader=" + requestHeader
                + ", responseStatusCode=" + responseStatusCode
                + ", responseHeader=" + responseHeader + ", responseStr="
                + responseStr + ", responseByteArray="
                + responseByteArray + ", responseContentLength="
                + responseContentLength + ", requestTime=" + requestTime
                + ", responseTime=" + responseTime + ", finishTime="
                + finishTime + ", exception=" + exception + "]";
    }

    /**
     * Copies the arguments into the matching fields; the timing values keep whatever unit the
     * caller used.
     */
    public HttpResult(String requestUrl, String requestMethod, long requestPostContentLength, long requestTotalLength, Map<String, List<String>> requestHeader, Bundle multipartParams, Map<String, String> allParams, int responseStatusCode, Map<String, List<String>> responseHeader, String responseStr, byte[] responseByteArray, long responseContentLength, long connectTime, long requestTime, long responseTime, long finishTime, Throwable exception) {
        this.requestUrl = requestUrl;
        this.requestMethod = requestMethod;
        this.requestPostContentLength = requestPostContentLength;
        this.requestTotalLength = requestTotalLength;
        this.requestHeader = requestHeader;
        this.responseStatusCode = responseStatusCode;
        this.responseHeader = responseHeader;
        this.responseStr = responseStr;
        this.responseByteArray = responseByteArray;
        this.responseContentLength = responseContentLength;
        this.connectTime = connectTime;
        this.requestTime = requestTime;
        this.responseTime = responseTime;
        this.finishTime = finishTime;
        this.exception = exception;
    }

}
