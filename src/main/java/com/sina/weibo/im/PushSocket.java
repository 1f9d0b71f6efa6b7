/*
 * Wraps one TCP or SSL connection to a host endpoint and exchanges length-prefixed frames over it.
 * The constructor connects through SocketCreator and sets up buffered streams. send writes raw
 * bytes and reports a numeric status, while readPacket blocks until one frame arrives: a 4-byte
 * little-endian length followed by the body. close releases the streams and the socket, after
 * which sends report not connected and reads throw IOException.
 */
package com.sina.weibo.im;

import android.content.Context;

import com.sina.weibo.im.util.MyLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;

public class PushSocket {
    public static final String TAG = "DMPushSocket";

    /**
     * Requested sizes of 64 KB for the send buffer and 16 KB for the receive buffer. The operating
     * system may adjust them.
     */
    public static final int SEND_BUFFER_SIZE = 64 * 1024;
    public static final int RECEIVE_BUFFER_SIZE = 16 * 1024;
    public Socket socket = null;
    public Context context = null;
    public BufferedInputStream inputStream = null;
    public BufferedOutputStream outputStream = null;
    public boolean connectedFlag;
    public HostEndpoint host;

    public PushSocket(Context context, HostEndpoint host) throws IOException {
        super();
        this.host = host;
        this.context = context;
        // connect returns null when SSL setup fails. That case is reported as
        // IOException.
        this.socket = SocketCreator.connect(context, host);
        if (this.socket == null) {
            throw new IOException("connect returned no socket");
        }
        // A zero read timeout makes reads block until data arrives or the socket closes, so
        // readPacket can wait indefinitely between frames.
        this.socket.setSoTimeout(0);
        this.socket.setSendBufferSize(SEND_BUFFER_SIZE);
        this.socket.setReceiveBufferSize(RECEIVE_BUFFER_SIZE);
        // The output side is buffered, so written bytes stay in the stream until writeBytes
        // flushes them.
        inputStream = new BufferedInputStream(this.socket.getInputStream());
        outputStream = new BufferedOutputStream(this.socket.getOutputStream());
    }

    /**
     * Writes the bytes to the output stream.
     * Returns 0 on success, 5 when not connected, 1 when the write failed.
     */
    private int writeBytes(byte[] data, long timeout) {
        // After close has set the socket to null, this returns 5 instead of failing with a
        // NullPointerException.
        if (socket == null || !socket.isConnected()) {
            return 5;
        }
        try {
            outputStream.write(data);
            // Flushing on every call sends each message immediately instead of leaving it in the
            // stream's buffer.
            outputStream.flush();
            return 0;
        } catch (SocketException e) {
            // A failure is logged with the payload as decimal bytes and reported as status 1. The
            // socket stays open until the caller closes it.
            MyLog.e(TAG, socket.toString() + " send failed, data="
                    + ImUtils.toDecimalList(data), e);
        } catch (IOException e) {
            MyLog.e(TAG, socket.toString() + " send failed, data="
                    + ImUtils.toDecimalList(data), e);
        }
        return 1;
    }

    /**
     * Each stream is closed independently, so a failure closing the input still lets the output
     * close. Both end up null.
     */
    private void closeStreams() {
        if (null != inputStream) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            inputStream = null;
        }

        if (null != outputStream) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }
    }

    /**
     * Returns 6 for null or empty data; otherwise it returns the status from writeBytes.
     */
    public int send(byte[] data, long timeout) {
        if (data == null || data.length == 0) {
            return 6;
        }
        return writeBytes(data, timeout);
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * Reads exactly length bytes from the stream, in chunks of at most 1024 bytes.
     */
    private byte[] readFully(InputStream in, final int length) throws IOException {
        // Each read asks for at most 1024 bytes, and the output buffer grows as needed. For
        // example, a length of 2500 takes at least three reads, of up to 1024, 1024 and 452 bytes.
        // A read may return fewer bytes than asked, and the loop then simply continues.
        final byte[] chunk = new byte[Math.min(length, 1024)];
        final ByteArrayOutputStream response = new ByteArrayOutputStream(chunk.length);
        int count = 0;
        while (count < length) {
            int intended = Math.min(length - count, chunk.length);
            int actual = in.read(chunk, 0, intended);
            // End of stream before length bytes arrive is an error, so a peer that closes
            // mid-frame never produces a short frame.
            if (actual == -1) {
                throw new IOException(this + " read -1 bytes. maybe closed.");
            }
            response.write(chunk, 0, actual);
            count += actual;
        }
        return response.toByteArray();
    }

    public byte[] readPacket() throws IOException {
        InputStream stm = null;
        // After close the stream is null, so reading fails with IOException.
        if (inputStream == null) {
            throw new IOException();
        } else {
            stm = inputStream;
        }
        return readPayload(stm);
    }

    /**
     * Reads a frame: a 4-byte little-endian length followed by that many bytes.
     */
    private byte[] readPayload(InputStream stm) throws IOException {
        if (stm == null) {
            MyLog.e(TAG, "readPayload stream is null.Mybe it's wap problem");
            throw new IOException("readPayload stream is null.Mybe it's wap problem");
        }
        byte[] raw = readFully(stm, 4);
        int length = 0;
        // Builds the length from the least-significant byte first, moving negative bytes into the
        // range 0 to 255. For example, the bytes 0x10, 0x02, 0x00, 0x00 give 16 + 2*256 = 528.
        for (int i = 0; i < 4; ++i) {
            int v = raw[i];
            if (v < 0) {
                v += 256;
            }
            length |= v << (i * 8);
        }
        // Zero is rejected. So is any length whose fourth byte is 0x80 or higher, because that
        // byte sets the sign bit.
        if (length <= 0) {
            String msg = this + " reported invalid total length " + length;
            MyLog.e(TAG, msg);
            throw new IOException(msg);
        }
        MyLog.i("hcl", "datalength:" + length);

        byte[] data = null;

        // A very large announced length can exhaust memory while the body is buffered. That error
        // is turned into IOException, so callers handle it like any other read failure.
        try {
            data = readFully(stm, length);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            String msg = this + " response size too large, OOM " + length;
            MyLog.e(TAG, msg);
            throw new IOException(msg);
        }

        return data;
    }

    public void close() {
        closeStreams();
        try {
            if (socket != null) {
                MyLog.d(TAG, "hashCode=" + this.hashCode() + ", " + "closeSocket:"
                        + socket.toString());
                socket.close();
            }
        } catch (IOException e) {
            MyLog.e(TAG, "hashCode=" + this.hashCode() + ", " + "closeSocket exception", e);
        } finally {
            // Cleared even if close throws, so later sends return 5.
            socket = null;
        }
    }
}
