package com.sina.weibo.im;

import android.content.Context;

import com.sina.weibo.im.listener.IMConnectionListener;
import com.sina.weibo.im.util.MyLog;

import java.io.IOException;

/**
 * The push engine's one socket to a gateway: ConnectState opens it, PushUploader writes requests
 * to it and PushDataState reads the pushed frames from it.
 */
public class PushConnection {
    public static final String TAG = "PushConnection";

    public Context context;
    public volatile PushSocket socket;
    public IMConnectionListener listener;

    public PushConnection(Context context) {
        this.context = context;
    }

    /**
     * Replaces any open socket with a new one to the endpoint. Throws when it cannot connect.
     */
    public void open(HostEndpoint endpoint) throws IOException {
        if (endpoint == null) {
            throw new IOException("no push host");
        }
        closeSender(true);
        PushSocket pushSocket = new PushSocket(context, endpoint);
        socket = pushSocket;
        MyLog.d(TAG, "push socket open to " + endpoint);
    }

    /**
     * Returns 0 when written, 5 when there is no socket, else PushSocket's code.
     */
    public int send(PostData data) {
        PushSocket pushSocket = socket;
        if (pushSocket == null) {
            return SocketConnection.CODE_CLOSED;
        }
        return pushSocket.send(data.encode(), SocketConnection.DEFAULT_TIMEOUT);
    }

    /**
     * Blocks until the next frame. Throws once the socket is closed or broken.
     */
    public byte[] readPacket() throws IOException {
        PushSocket pushSocket = socket;
        if (pushSocket == null) {
            throw new IOException("push socket closed");
        }
        return pushSocket.readPacket();
    }

    /**
     * The push socket has no idle state, so the socket is closed whether forced or not. The
     * listener, if any, hears of it.
     */
    public void closeSender(boolean isForced) {
        PushSocket pushSocket = socket;
        socket = null;
        if (pushSocket != null) {
            MyLog.d(TAG, "close push socket, forced=" + isForced);
            pushSocket.close();
            if (listener != null) {
                listener.onDisconnected(SocketConnection.CODE_CLOSED, "push socket closed");
            }
        }
    }

    public void setListener(IMConnectionListener listener) {
        this.listener = listener;
    }
}
