package com.weibo.sdk.android;

/** A refusal of the API: its error code (errno / error_code) and message. */
public class WeiboException extends Exception {
    private final int statusCode;

    public WeiboException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
