/*
 * Thin front for the push engine. Each method looks up IMClient.getInstance().getPushEngine() at
 * call time and forwards one call, so it follows whichever engine the client holds now. When the
 * engine is null the calls do nothing, and isPushConnectionAvailable returns false.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.util.MyLog;

public class IMConnectorManager {
    public final String tag = "IMConnectorManager";

    public IMConnectorManager() {
    }

    public void checkPushConnection() {
        MyLog.i(tag, "PushEngine checkPushConnection start");
        PushEngine pushEngine = IMClient.getInstance().getPushEngine();
        if (pushEngine != null) {
            pushEngine.checkSocketPush();
        }
    }

    public boolean isPushConnectionAvailable() {
        MyLog.i(tag, "PushEngine isPushConnectionAvailable start");
        PushEngine pushEngine = IMClient.getInstance().getPushEngine();
        if (pushEngine != null) {
            return pushEngine.isConnected();
        }
        return false;
    }

    public void reconnectPush() {
        PushEngine pushEngine = IMClient.getInstance().getPushEngine();
        if (pushEngine != null) {
            pushEngine.reconnect();
        }
    }

    public void shutDownConnection() {
        MyLog.i(tag, "PushEngine shutDownConnection start");
        PushEngine pushEngine = IMClient.getInstance().getPushEngine();
        if (pushEngine != null) {
            // Shutting the connection down is forwarded as the engine's reset.
            pushEngine.reset();
        }
    }
}
