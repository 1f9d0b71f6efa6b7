/*
 * Logs a throwable and its stack trace at error level under TAG.
 */
package com.sina.weibo.core.utils;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "WeiboSdk";

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
