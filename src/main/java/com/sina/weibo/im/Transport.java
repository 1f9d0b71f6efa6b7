package com.sina.weibo.im;

/**
 * A pooled request connection. A sender first claims it with checkTimeout(tid), then sends that
 * request's data on it.
 */
public interface Transport {

    /**
     * The connection's id within the pool.
     */
    int getState();

    /**
     * Claims the connection for the request with this tid; false when another request holds it.
     */
    boolean checkTimeout(long tid);

    /**
     * Sends and waits for the answer; returns 0 on success, else an error code.
     */
    int send(PostData data);

    /**
     * Closes the underlying socket when forced or idle too long.
     */
    void closeSender(boolean isForced);
}
