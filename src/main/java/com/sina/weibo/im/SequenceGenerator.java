/*
 * Process-wide counter seeded with the current time truncated to whole seconds in milliseconds.
 * next increments before returning, so the first value is the seed plus one.
 */
package com.sina.weibo.im;

import java.util.concurrent.atomic.AtomicLong;

public class SequenceGenerator {

    public static AtomicLong sequence = null;

    static {
        long time_seq = System.currentTimeMillis() / 1000 * 1000;
        sequence = new AtomicLong();
        sequence.set(time_seq);
    }

    public static long next() {
        return sequence.incrementAndGet();
    }
}
