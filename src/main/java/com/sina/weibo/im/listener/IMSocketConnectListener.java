package com.sina.weibo.im.listener;

/**
 * One-shot result of opening the push socket.
 */
public interface IMSocketConnectListener {
    void onConnectSuccess();

    void onConnectFail(String errorMsg);
}
