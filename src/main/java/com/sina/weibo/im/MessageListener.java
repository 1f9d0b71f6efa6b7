package com.sina.weibo.im;

import java.util.HashMap;

/**
 * The push engine as its requests, handlers and heartbeat see it.
 */
public interface MessageListener {

    /**
     * Drops the push connection so the runner connects again.
     */
    void reconnect();

    /**
     * Queues the request for the push socket without waiting for an answer.
     */
    void sendDirect(PostMessageRequest request);

    HeartbeatCallback getHeartbeatConfig();

    /**
     * Queues the request for the push socket and keeps it until its answer or timeout.
     */
    void onReceive(PostMessageRequest request);

    void onSuccess(int code, ResponseHeader header, HashMap<Integer, Object> body);

    void onFailure(int code, ResponseHeader header, String message);
}
