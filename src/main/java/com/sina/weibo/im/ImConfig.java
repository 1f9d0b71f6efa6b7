/*
 * Settings the IM layer reads: app identity, user id, connect timeout, Android Context, and server
 * details such as host, port, protocol, retry count, path and token.
 */
package com.sina.weibo.im;

import android.content.Context;

public interface ImConfig {

    interface ServerInfo {
        String getHost();

        int getPort();
        
        String getProtocol();

        int getRetryCount();

        String getPath();

        String getToken();
    }

    String getAppKey();

    int getVersionCode();

    String getVersionName();

    String getPackageName();

    String getChannel();

    String getUserId();

    long getConnectTimeout();

    Context getContext();

    ServerInfo getServerInfo();
}
