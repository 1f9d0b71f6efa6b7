/*
 * Writes push sdk messages to the Android log under the UnifyPush tag unless a tag is passed;
 * String.valueOf turns a null message into the text null instead of failing.
 */
package com.sina.weibo.unifypushsdk.utils;

import android.util.Log;

public class PushLogUtil {
    public static final String TAG = "UnifyPush";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
