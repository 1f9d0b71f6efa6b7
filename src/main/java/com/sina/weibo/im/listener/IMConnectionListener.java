package com.sina.weibo.im.listener;

/**
 * State of the long connection, told on the main thread.
 */
public interface IMConnectionListener {
    void onConnected();

    void onDisconnected(int code, String msg);
}
