/*
 * Keeps one reusable socket per instance and sends byte arrays over it. send reuses the current
 * socket when its port and host match the endpoint; otherwise it closes the socket and connects
 * again through SocketCreator, recording address, port and failure text on the NetworkMonitor2
 * session for the given key. A failed connect leaves socket null and yields CODE_CLOSED, while a
 * failed write closes the socket so the next send reconnects. Replies are read by callers through
 * getInputStream, which returns the stream opened by the last successful send.
 */
package com.sina.weibo.im;

import android.content.Context;

import com.sina.weibo.im.util.MyLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public abstract class SocketConnection {

    public static final int CODE_SUCCESS = 0;

    public static final int CODE_SEND_FAILED = 1;

    public static final int CODE_RETRY = CODE_SEND_FAILED + 1;

    public static final int CODE_TIMEOUT = CODE_RETRY + 1;

    /**
     * Skips a value, so CODE_CLOSED is 5 and the codes after it run from CODE_ERROR 6 up to
     * CODE_WAIT 14.
     */
    public static final int CODE_CLOSED = CODE_TIMEOUT + 2;

    public static final int CODE_ERROR = CODE_CLOSED + 1;

    public static final int CODE_BUSY = CODE_ERROR + 1;

    public static final int CODE_CONNECTED = CODE_BUSY + 1;

    public static final int CODE_RESUMED = CODE_CONNECTED + 1;

    public static final int CODE_PENDING = CODE_RESUMED + 1;

    public static final int CODE_NO_ADDRESS = CODE_PENDING + 1;

    public static final int CODE_PROXY = CODE_NO_ADDRESS + 1;

    public static final int CODE_AUTH = CODE_PROXY + 1;

    public static final int CODE_WAIT = CODE_AUTH + 1;
    
    /**
     * CODE_MAX_RETRY (100), CODE_INTERRUPTED (101) and CODE_DENIED (21) stand outside the chained
     * run that ends at CODE_WAIT (14).
     */
    public static final int CODE_MAX_RETRY = 100;
    
    public static final int CODE_INTERRUPTED = CODE_MAX_RETRY + 1;
    
    public static final int CODE_DENIED = 21;
    
    public static final String TAG = "DMSocket";

    public static final int DEFAULT_TIMEOUT = 20000;
    
    /**
     * 64 KiB for sends and 16 KiB for receives, applied to the socket on every send.
     */
    public static final int SEND_BUFFER_SIZE = 64 * 1024;
    
    public static final int RECEIVE_BUFFER_SIZE = 16 * 1024;

    public Context context = null;

    public Socket socket = null;

    public BufferedInputStream inputStream = null;

    public BufferedOutputStream outputStream = null;
    
    public SocketConnection(Context context) {
        this.context = context;
        MyLog.d(TAG, "constructor, hashCode=" + hashCode());
    }

    /**
     * Each stream is nulled even if its close throws, so getInputStream returns null after a
     * close.
     */
    private void closeStreams() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            inputStream = null;
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }
    }

    /**
     * Send a byte array to remote server.
     * 
     * @param data byte array to send with.
     * @param endpoint target host.
     * @param s session key of the connection statistics.
     * @return status code of the send.
     */
    public int send(byte[] data, HostEndpoint endpoint, long s) {
        // Every connect and send outcome below is recorded on this session entry.
        NetworkMonitor2.ConnectionStats monitor = NetworkMonitor2.getInstance(context).getSession(s);
        /* Create socket if no current socket instance available. */
        boolean newSocket = false;
        if (socket == null) {
            MyLog.d(TAG, "hashCode=" + hashCode() + ", current socket is null, create new socket.");
            try {
                // A connect failure is only logged and recorded as the session name; socket stays
                // null, and the send below returns CODE_CLOSED.
                socket = SocketCreator.connect(context, endpoint);
                InetAddress address = socket.getInetAddress();
                if (address != null) {
                    monitor.setDesc(address.getHostAddress());
                    monitor.setNetType(socket.getPort());
                    monitor.setPriority(endpoint.getTimeout() == 2 ? 1 : 0);
                }
            } catch (Exception e) {
                MyLog.d(TAG, "create socket failed:" + e.getMessage());
                monitor.setName(e.getMessage());
            }
        } else {
            /* Verify hostname of current socket with target host. */
            InetAddress inetAddress = socket.getInetAddress();
            if (inetAddress != null) {
                String hostname = inetAddress.getHostName();
                String hostAddress = inetAddress.getHostAddress();
                monitor.setDesc(hostAddress);
                monitor.setNetType(socket.getPort());
                monitor.setPriority(endpoint.getTimeout() == 2 ? 1 : 0);
                // Reuse needs the same port, and the endpoint host must match either the socket's
                // host name or its numeric address; an endpoint given as an IP literal matches
                // through getHostAddress.
                if (socket.getPort() == endpoint.getPort() && (hostname.equals(endpoint.getHost()) || hostAddress.equals(endpoint.getHost()))) {
                    MyLog.d(TAG, "resuse socket " + socket);
                    monitor.setSignal(1);
                } else {
                    newSocket = true;
                }
            } else {
                newSocket = true;
            }
            /* Create new socket because hostname does not match. */
            if (newSocket) {
                // The old socket and its streams are closed first, so socket is null if the
                // reconnect throws.
                closeSocket();
                try {
                    socket = SocketCreator.connect(context, endpoint);
                    InetAddress address = socket.getInetAddress();
                    if (address != null) {
                        monitor.setDesc(address.getHostAddress());
                        monitor.setNetType(socket.getPort());
                        monitor.setPriority(endpoint.getTimeout() == 2 ? 1 : 0);
                    }
                } catch (Exception e) {
                    MyLog.d(TAG, "create socket failed:" + e.getMessage());
                    monitor.setName(e.getMessage());
                }
            }
        }
        MyLog.d(TAG, "hashCode=" + hashCode() + ", current socket=" + socket);
        if (socket != null && socket.isConnected()) { // Send data via current socket instance
            try {
                // Buffer sizes and the read timeout from getReadTimeout are reapplied on each
                // send, so a subclass override takes effect on the next send.
                socket.setSendBufferSize(SEND_BUFFER_SIZE);
                socket.setReceiveBufferSize(RECEIVE_BUFFER_SIZE);
                socket.setSoTimeout(getReadTimeout());
                // New buffered streams wrap the socket each time; the input stream is kept for
                // callers that read the reply through getInputStream.
                inputStream = new BufferedInputStream(socket.getInputStream());
                outputStream = new BufferedOutputStream(socket.getOutputStream());
                outputStream.write(data, 0, data.length);
                outputStream.flush();
                
                return CODE_SUCCESS;
            } catch (SocketException e) {
                MyLog.e(TAG, socket.toString() + " send failed, data=" + ImUtils.toDecimalList(data), e);
                monitor.setName("send failed: " + e.getMessage());
                closeSocket();
                return SocketConnection.CODE_SEND_FAILED;
            } catch (IOException e) {
                MyLog.e(TAG, socket.toString() + " send failed, data=" + ImUtils.toDecimalList(data), e);
                monitor.setName("send failed: " + e.getMessage());
                closeSocket();
                return SocketConnection.CODE_SEND_FAILED;
            }
        } else {
            // When no address was ever recorded, the session description falls back to the
            // endpoint's host:port, so the failure still names its target.
            if ("N/A".equals(monitor.getDesc())) {
                monitor.setDesc("Hostinfo: " + endpoint.getHost() + ":" + endpoint.getPort());
            }
            return SocketConnection.CODE_CLOSED;
        }
    }

    /**
     * Close current socket instance, close input stream, close output stream.
     */
    public synchronized void closeSocket() {
        closeStreams();
        try {
            if (socket != null) {
                MyLog.d(TAG, "hashCode=" + hashCode() + ", closeSocket:" + socket.toString());
                socket.close();
            }
        } catch (IOException e) {
            MyLog.e(TAG, "hashCode=" + hashCode() + ", closeSocket exception", e);
        } finally {
            this.socket = null;
        }
    }

    /**
     * Default 20000 ms read timeout; subclasses may override it to change the SO_TIMEOUT set in
     * send.
     */
    public int getReadTimeout() {
        return DEFAULT_TIMEOUT;
    }

    /**
     * @return the inputStream
     */
    public BufferedInputStream getInputStream() {
        return inputStream;
    }
}
