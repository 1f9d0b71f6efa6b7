package com.sina.weibo.im.listener;

import com.sina.weibo.im.chat.IMMessage;

import java.util.List;

/**
 * Told on the main thread about messages pushed by the server and already stored.
 */
public interface IMMessageListener {
    void onMessageReceived(List<IMMessage> messages);
}
