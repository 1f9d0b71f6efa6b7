/*
 * Holds one server address (host, port and timeout) and a failure counter that callers raise with
 * incrementFailedTimes and clear with resetFailedTimes; toString shows host, port and the counter
 * but not the timeout.
 */
package com.sina.weibo.im;

/**
 * 服务器地址
 */
public class HostEndpoint {
    public static final int KIND_PRIMARY = 1;
    public static final int KIND_SECONDARY = 2;
    public static final int KIND_TERTIARY = 3;
    public String host;
    public int timeout;
    /**
     * Counts failures since the last reset; nothing here caps it.
     */
    public int failedTimes = 0;
    public int port;

    /**
     * Port stays 0 and the timeout is set to 3.
     */
    public HostEndpoint(String host) {
        this.host = host;
        this.setTimeout(3);
    }

    public HostEndpoint(String host, int port, int timeout) {
        this.host = host;
        this.port = port;
        this.setTimeout(timeout);
    }

    public void resetFailedTimes() {
        failedTimes = 0;
    }

    public int getFailedTimes() {
        return failedTimes;
    }

    public String getHost() {
        return this.host;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getPort() {
        return this.port;
    }

    public void incrementFailedTimes() {
        failedTimes += 1;
    }

    @Override
    public String toString() {
        return "[host=" + host +
               ", port=" + port +
               ", failedTimes=" + failedTimes +
               "]";
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
