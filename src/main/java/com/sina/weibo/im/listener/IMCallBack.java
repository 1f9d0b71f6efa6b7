package com.sina.weibo.im.listener;

/**
 * Result of IMClient.login, told on the main thread. Error codes: 1 entrance, 2 connect, 3 bind.
 */
public interface IMCallBack {
    void onSuccess();

    void onError(int code, String msg);

    /**
     * Database and other unexpected failures reported through IMClient.tosseBackException.
     */
    void onException(Exception exception);
}
