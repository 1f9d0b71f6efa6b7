/*
 * Same send flow as DMPostSocketPrimary, but the first endpoint comes from slot 2 of the primary
 * selector. After status 1 or 5 the replacement comes from slot 1, and slot 2 is only asked again
 * once a wifi state change clears the endpoint. Empty input returns 6, and any non-zero status
 * closes the socket.
 */
package com.sina.weibo.im;

import android.content.Context;

import com.sina.weibo.im.util.MyLog;

import java.io.InputStream;

public class DMPostSocketSecondary extends SocketConnection implements PushConnection2 {
    public static final String TAG3 = "DMPostSocket";

    public HostEndpoint connection;

    public boolean wifiConnected;

    public DMPostSocketSecondary(Context context) {
        super(context);
    }

    @Override
    public int dispatch(byte[] rawData, long timeout) {
        if (rawData == null || rawData.length == 0) {
            return 6;
        }

        boolean wifi = NetUtils.isWifiConnected(context);
        MyLog.d(TAG3, new StringBuilder().append("Dispatcher, current network is ")
                .append(wifi ? "" : "not ")
                .append("wifi").toString());

        // A wifi change closes the socket and clears the endpoint, so the next lookup below asks
        // slot 2 again.
        if (wifi != wifiConnected) {
            wifiConnected = wifi;
            closeSocket();
            connection = null;
        }

        if (connection == null) {
            connection = HostManager.getInstance().getPrimarySelector().getEndpoint(2);
        }

        int status = send(rawData, connection, timeout);
        switch (status) {
            case 0:
                break;
            case 1:
                connection = HostManager.getInstance().getPrimarySelector().getEndpoint(1);
                status = 1;
                break;
            case 5:
                // Counts a failure on the endpoint that just failed before it is replaced.
                connection.incrementFailedTimes();
                connection = HostManager.getInstance().getPrimarySelector().getEndpoint(1);
                break;
            case 100:
                status = 100;
                break;
            default:
        }

        if (status != 0) {
            closeSocket();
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
