package com.sina.weibo.im;

import java.io.InputStream;

/**
 * Minimal connection contract. PushSocket has the same three methods with matching signatures.
 */
public interface PushConnection2 {
    int send(byte[] data, long timeout);

    InputStream getInputStream();

    void close();
}
