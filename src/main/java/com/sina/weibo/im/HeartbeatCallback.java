/*
 * Exposes an int heartbeat interval that callers can read and replace.
 */
package com.sina.weibo.im;

public interface HeartbeatCallback {
    
    int getInterval();
    
    void setInterval(int interval);

}
