// Stand-in for the WBS web engine's log helper (com.sina.wbs.utils), which no registry serves.
package com.sina.wbs.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "wbs";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
