// Stand-in for Tencent WCDB's com.tencent.wcdb.support.Log: the process-wide logger the database
// reports its errors to (see SQLiteDatabase).
package com.tencent.wcdb.support;

public class Log {

    public interface LogCallback {
        void println(int priority, String tag, String msg);
    }

    private static volatile LogCallback logger;

    public static void setLogger(LogCallback callback) {
        logger = callback;
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
        LogCallback callback = logger;
        if (callback != null) {
            callback.println(android.util.Log.ERROR, tag, msg);
        }
    }
}
