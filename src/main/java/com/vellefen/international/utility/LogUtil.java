package com.vellefen.international.utility;

import android.util.Log;

/**
 * The app's log: debug lines and errors under one tag. Errors that are Throwables are logged
 * with their stack trace.
 */
public class LogUtil {
    public static final String TAG = "weibocare";
    /** Debug lines are written only while this is on; errors always are. */
    public static boolean debug = true;

    public static void d(Object msg) {
        if (debug) Log.d(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        if (msg instanceof Throwable) {
            Log.e(TAG, String.valueOf(((Throwable) msg).getMessage()), (Throwable) msg);
        } else {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
