/*
 * Opens the push connection by having the engine's reconnector connect to a host taken from the
 * secondary host selector. It retries up to retryCount times, fetching the host again on each
 * pass, and returns a SocketConnection status code. Each outcome is written to the IM connection
 * log with start and end timestamps.
 */
package com.sina.weibo.im;

import com.sina.weibo.core.log.WLogHelper;
import com.sina.weibo.im.util.MyLog;

public class ConnectState implements Priority2 {
    public static final String TAG = "PushConnectState";
    public PushEngine owner;
    public int retryCount = 1;
    /**
     * Taken from the engine once at construction, so a reconnector the engine swaps in later is
     * not used here.
     */
    public PushConnection connectionHandler;
    
    public ConnectState(PushEngine owner) {
        this.owner = owner;
        connectionHandler = owner.getReconnector();
    }

    @Override
    public int getPriority() {
        // Taken once before the loop, so the logged duration spans every attempt.
        long start = System.currentTimeMillis();
        for (int i = 0; i < retryCount; i++) {
            try {
                HostEndpoint endpoint = HostManager.getInstance().getSecondarySelector().getHost(1);
                connectionHandler.open(endpoint);
                MyLog.i(TAG, "return connect success");
                long end = System.currentTimeMillis();
                WLogHelper.recordImConLog(owner.getContext(), "msg_connect", start+"", end+"", SocketConnection.CODE_CONNECTED+"", "connect success");
                return SocketConnection.CODE_CONNECTED;
            } catch (Exception e) {
                MyLog.e(TAG, "Socket Connect Failed, retry time = " + retryCount + ", i = " + i + "， e = " + e.toString());
                // With the default retryCount of 1, the first failure has i = 0 >= 0 and returns
                // CODE_CLOSED (5) at once; success returns CODE_CONNECTED (8).
                if (i >= retryCount - 1) {
                    MyLog.i(TAG, "return connect failed");
                    long end = System.currentTimeMillis();
                    WLogHelper.recordImConLog(owner.getContext(), "msg_connect", start+"", end+"", SocketConnection.CODE_CLOSED+"", "connect failed");
                    return SocketConnection.CODE_CLOSED;
                }
            }
        }
        // Reached only when retryCount is zero or less, because every loop pass returns either on
        // success or on its last failure.
        long end = System.currentTimeMillis();
        WLogHelper.recordImConLog(owner.getContext(), "msg_connect", start+"", end+"", SocketConnection.CODE_NO_ADDRESS+"", "no socket address");
        return SocketConnection.CODE_NO_ADDRESS;
    }
}
