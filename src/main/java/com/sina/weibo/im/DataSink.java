/*
 * Callback contract for a start signal, raw byte chunks with a timeout, and parsed results.
 */
package com.sina.weibo.im;

public interface DataSink {

    void onStart();
    
    void onData(byte[] data, int offset, int length, int timeout);
    
    void onMessage(HttpResult result);
}
