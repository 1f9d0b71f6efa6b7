package com.sina.weibo.im;

import java.io.InputStream;

/**
 * Minimal connection contract. PushSocket has the same three methods under the names send and getInputStream.
 */
public interface PushConnection2 {
    int dispatch(byte[] data, long timeout);

    InputStream getSocketInputStream();

    void close();
}
