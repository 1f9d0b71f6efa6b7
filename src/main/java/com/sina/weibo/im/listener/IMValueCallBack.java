package com.sina.weibo.im.listener;

/**
 * Result of a request that yields a value. requestId is the server's id of the answered request.
 */
public interface IMValueCallBack<T> {
    void onSuccess(T result, String requestId);

    void onError(int code, String msg, String requestId, String error);
}
