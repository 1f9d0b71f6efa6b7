/*
 * Opens the raw connection for a host endpoint, choosing plain TCP or SSL from the endpoint's type
 * value, and hands the actual connect to SocketManager with a 10-second timeout. For SSL it passes
 * the platform's default trust managers. If those cannot be set up, it returns null instead of
 * throwing.
 */
package com.sina.weibo.im;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.im.util.MyLog;

import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 负责创建tcp连接
 */
public class SocketCreator {
    public static final String TAG = "SocketFactory";

    // 默认连接超时
    public final static int CONNECT_TIMEOUT_MS = 10 * 1000;

    /**
     * Incremented on each connect call only to tag that call's log lines.
     */
    public static int callerIndex;

    public static Socket connect(Context context, HostEndpoint host) {
        final int index = callerIndex++;

        // The type is taken from getTimeout. Any value other than 1 or 2 is rejected before the
        // address is checked.
        int protocolType = host.getTimeout();
        String hostAddress = host.getHost();
        int port = host.getPort();

        // 1: plain TCP, 2: TCP over SSL
        final boolean isSsl;
        if (protocolType == 1) {
            isSsl = false;
        } else if (protocolType == 2) {
            isSsl = true;
        } else {
            throw new IllegalArgumentException("invalid host:" + host);
        }

        // An empty host or a port of 0 also throws. Null is therefore returned only after an SSL
        // setup failure or when createSocket2 itself returns null.
        if (TextUtils.isEmpty(hostAddress) || port == 0) {
            throw new IllegalArgumentException("invalid host:" + host);
        }
        Socket socket = null;

        MyLog.d(TAG, "caller index " + index + " trying to connect to " + host);
        // 构造一个TrustManagerFactory
        TrustManagerFactory tmTrust = null;

        if (isSsl) {
            try {
                tmTrust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null key store initialises the factory with the platform's default trusted
                // certificates.
                tmTrust.init((KeyStore) null);
            } catch (Exception e) {
                MyLog.e(TAG, host + " init ssl socket error.", e);
                return null;
            }
        }

        // tmTrust is non-null whenever isSsl is true, so this expression never dereferences null.
        TrustManager[] tm = isSsl ? tmTrust.getTrustManagers() : null;

        SocketManager MYSM = SocketManager.getInstance();

        socket = MYSM.createSocket2(context, hostAddress, port, tm, CONNECT_TIMEOUT_MS);

        MyLog.d(TAG, "caller index " + index + " got socket:" + socket);
        return socket;
    }

    public static class TrustAllManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

    }
}
