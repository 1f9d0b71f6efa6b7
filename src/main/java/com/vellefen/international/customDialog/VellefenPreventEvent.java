package com.vellefen.international.customDialog;

import android.os.SystemClock;

/**
 * Guards against double taps: the first event passes, and any further one within
 * {@link #INTERVAL_MS} of the last one that passed is to be dropped.
 */
public class VellefenPreventEvent {

    static final long INTERVAL_MS = 500;

    private static long lastEventTime = -INTERVAL_MS;

    /** True when the caller should ignore this event because another passed just before. */
    public static synchronized boolean isPreventEvent() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastEventTime < INTERVAL_MS) {
            return true;
        }
        lastEventTime = now;
        return false;
    }
}
