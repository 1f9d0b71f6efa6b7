/*
 * Creates connected client sockets for a host and port: plain TCP, or TLS layered over a freshly
 * connected TCP socket when trust managers are supplied. Connect failures are logged and rethrown.
 * createSocket2 rethrows checked exceptions unchecked, so callers receive them without a throws
 * clause. One shared instance is reached through getInstance.
 */
package com.sina.weibo.im;

import android.content.Context;

import com.sina.weibo.im.util.MyLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

public class SocketManager {
    public static final String TAG = "SocketManager";
    
    public final String host = "10.221.20.122";
    public final int port = 1080;

    public String proxyAddress = null;
    
    public SocketManager(){
    }
    
    /**
     * The holder class is loaded, and the instance built, on the first getInstance call.
     */
    public static class SingletonHolder{
        public static SocketManager INSTANCE = new SocketManager();
    }
    
    public static SocketManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * A non-null trust manager array selects TLS and null selects plain TCP; timeout, in
     * milliseconds, bounds only the connect.
     */
    public Socket createSocket2(Context context, String host, int port, TrustManager[] trustManager, int timeout) {
        try {
            long s = System.currentTimeMillis();
            if (trustManager != null) {
                s = System.currentTimeMillis();
                return createSslSocket(host, port, trustManager, timeout);
            } else {
                s = System.currentTimeMillis();
                return createTcpSocket(host, port, timeout);
            }
        } catch (Exception e) {
            // sneakyThrow never returns, and the throw keyword lets this compile without a return
            // value.
            throw sneakyThrow(e);
        }
    }
    
    
    @SuppressWarnings("unused")
    private Socket createSslSocket(String host, int port, TrustManager[] trustManager, int timeout) throws Exception {
        try {
            {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is offered; only the given trust
                // managers judge the server chain.
                sslContext.init(null, trustManager, new SecureRandom());
                MyLog.d(TAG, "wesyncmanager ssl 非代理初始化");
                // Connect the plain socket first so the timeout argument limits the connect, then
                // layer TLS over it.
                Socket plainSocket = new Socket();
                plainSocket.connect(new InetSocketAddress(host, port), timeout);
                // The last argument, true, makes closing the TLS socket also close plainSocket.
                SSLSocket sslSocket = (SSLSocket)sslContext.getSocketFactory().createSocket(plainSocket, host, port, true);
                // Zero means reads, including those made during the handshake below, block with no
                // time limit.
                sslSocket.setSoTimeout(0);
                try {
                    sslSocket.startHandshake();
                    // The handshake checks only the certificate chain, so the host name is
                    // verified separately; SSLPeerUnverifiedException is an IOException, so the
                    // catch below also closes the socket on a mismatch.
                    if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
                        throw new SSLPeerUnverifiedException("hostname mismatch: " + host);
                    }
                } catch (IOException e) {
                    sslSocket.close();
                    throw e;
                }
                MyLog.d(TAG, "wesyncmanager ssl 初始化成功");
                return sslSocket;
            }
        } catch (Exception e) {
            MyLog.d(TAG, "init ssl socket exception:" + e.getMessage());
            throw e;
        }
    }
    
    private Socket createTcpSocket(String host, int port, int timeout) throws IOException {
        try {
                Socket socket = new Socket();
                InetSocketAddress inetSocketAddress = new InetSocketAddress(host, port);
                // Zero leaves reads unbounded, and a connect timeout of 0 would likewise wait
                // without limit.
                socket.setSoTimeout(0);
                MyLog.d(TAG, "wesyncmanager tcp 非代理初始化 timeout:" + timeout);
                socket.connect(inetSocketAddress, timeout);
                MyLog.d(TAG, "wesyncmanager tcp 初始化成功");
                return socket;
        } catch (SocketException e) {
            MyLog.d(TAG, "init tcp socket exception:" + e.getMessage());
            throw e;
        } catch (IOException e) {
            MyLog.d(TAG, "init tcp socket exception:" + e.getMessage());
            throw e;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
