/*
 * Base for packets whose type number is a per-instance id drawn from one shared counter that
 * counts down from 0, so instances get 0, -1, -2 and so on. Each packet also holds a timeout in
 * milliseconds and has a default result check.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.util.MyLog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class DecrementIdRequest extends AbstractPacket {
    public static final AtomicInteger ID_COUNTER = new AtomicInteger(0);
    public long timeoutMillis;
    public final int requestId;

    public DecrementIdRequest(ImConfig config, long timeout) {
        super(config);
        timeoutMillis = timeout;
        requestId = ID_COUNTER.getAndDecrement();
    }

    /**
     * Returns 2 when either the header or the result map is null, and 0 otherwise.
     */
    public int checkResult(ResponseHeader header, HashMap<Integer, Object> result) {
        boolean invalid = MyLog.isOpenDebugLog;
        if (header == null || result == null) {
            return 2;
        }
        return 0;
    }

    @Override
    public int getType() {
        return requestId;
    }
}
