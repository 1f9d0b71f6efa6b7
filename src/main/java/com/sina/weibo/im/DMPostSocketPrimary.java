/*
 * Sends a byte buffer over a socket to an endpoint taken from slot 1 of HostManager's primary
 * selector, then maps the send status to endpoint changes. A change in wifi state since the last
 * call closes the socket and forgets the endpoint. Status 5 also counts a failure on the endpoint
 * before picking another. Any non-zero status closes the socket, so the next call reconnects.
 */
package com.sina.weibo.im;

import android.content.Context;

import com.sina.weibo.im.util.MyLog;

import java.io.InputStream;

public class DMPostSocketPrimary extends SocketConnection implements PushConnection2 {
    public static final String TAG2 = "DMPostSocket";

    public HostEndpoint connection;

    public boolean wifiConnected;

    public DMPostSocketPrimary(final Context context) {
        super(context);
    }

    @Override
    public int dispatch(byte[] poolBuffer, long timeOut2) {
        int status;

        // Null or empty input returns 6 without touching the socket or the endpoint.
        if (null == poolBuffer || poolBuffer.length == 0) {
            status = 6;
        } else {
            boolean wifi = NetUtils.isWifiConnected(context);

            MyLog.d(TAG2, new StringBuilder("Dispatcher, current network is ").
                    append(wifi ? "" : "not ")
                    .append("wifi").toString());

            if (wifi != wifiConnected) { // 如果网络状态变化，重置连接
                // wifiConnected starts false, so the first call made while on wifi also takes this
                // reset path.
                wifiConnected = wifi;
                closeSocket();
                connection = null;
            }

            if (null == connection) {
                connection = HostManager.getInstance().getPrimarySelector().getEndpoint(1);
            }

            status = send(poolBuffer, connection, timeOut2);

            switch (status) {
                case 0:
                    break;
                case 100:
                    status = 100;
                    break;
                case 1:
                    connection = HostManager.getInstance().getPrimarySelector().getEndpoint(1);
                    break;
                case 5:
                    connection.incrementFailedTimes();
                    connection = HostManager.getInstance().getPrimarySelector().getEndpoint(1);
                    break;
                default:
            }

            if (status != 0) {
                closeSocket();
            }
        }

        return status;
    }

    @Override
    public void close() {
        super.closeSocket();
    }

    @Override
    public InputStream getSocketInputStream() {
        return super.getInputStream();
    }
}
