/*
 * Gives each poll request header a transaction id from one counter shared by the whole process.
 * The counter is seeded once from the clock when the class loads, so ids rise by one per assignTid
 * call across all instances.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.util.MyLog;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 拉取的请求头
 */
public class PollRequestHeader extends RequestHeader {
    public static final String TAG = "PollRequestHeader";

    public static AtomicLong transactionIdGenerator = new AtomicLong();
    static {
        // seconds-aligned current time shifted forward by 1095 days
        long seed = System.currentTimeMillis() / 1000L * 1000L + 94608000000L;
        transactionIdGenerator.set(seed);
        MyLog.d(TAG, "init transaction id with time:" + seed);
    }

    public PollRequestHeader(int type, int flag, ImConfig config) {
        super(type, flag, config);
    }

    @Override
    public void assignTid() {
        // getAndIncrement returns the current value and advances the counter atomically, so
        // concurrent callers never receive the same id.
        long tid = transactionIdGenerator.getAndIncrement();
        this.tid.setValue(tid);
    }
}
