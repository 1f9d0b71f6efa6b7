/*
 * Builds one JSON record per sdk event and appends it to a log file under the app's files dir.
 * Each record method fills in its type and fields, then hands the object to write, which is the
 * only code that opens the file. getLogFile gives readers the same path.
 */
package com.sina.weibo.core.log;

import android.content.Context;

import com.sina.weibo.core.utils.FileUtils;
import com.sina.weibo.core.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the sdk's own log events (push sdk, IM connection, IM database) as one JSON object per
 * line in the files dir, in LOG_FILE.
 */
public class WLogHelper {
    public static final String LOG_FILE = "wlog/sdk_log.txt";

    public static void recordPushSdkLog(Context context, String actCode, String ext) {
        JSONObject record = new JSONObject();
        try {
            record.put("type", "push_sdk");
            record.put("act_code", actCode);
            record.put("ext", ext);
        } catch (JSONException e) {
            // A failed put is only logged, and the record is still written with whatever fields
            // were set before it.
            LogUtil.e(e);
        }
        write(context, record);
    }

    public static void recordImConLog(Context context, String type, String startTime, String endTime,
                                      String code, String desc) {
        JSONObject record = new JSONObject();
        try {
            record.put("type", "im_con");
            record.put("con_type", type);
            record.put("start_time", startTime);
            record.put("end_time", endTime);
            record.put("code", code);
            record.put("desc", desc);
        } catch (JSONException e) {
            LogUtil.e(e);
        }
        write(context, record);
    }

    public static void recordImDBLog(Context context, String msg) {
        JSONObject record = new JSONObject();
        try {
            record.put("type", "im_db");
            record.put("msg", msg);
        } catch (JSONException e) {
            LogUtil.e(e);
        }
        write(context, record);
    }

    public static File getLogFile(Context context) {
        return new File(FileUtils.getFilesDir(context), LOG_FILE);
    }

    /**
     * Synchronized on the class so that records from different threads are appended whole, one per
     * line, and never interleave.
     */
    private static synchronized void write(Context context, JSONObject record) {
        // Without a context there is no files dir, so the record is dropped.
        if (context == null) {
            return;
        }
        try {
            // The timestamp is taken here, at write time, in epoch milliseconds.
            record.put("time", System.currentTimeMillis());
            File file = getLogFile(context);
            // Creates the wlog folder on the first write, since opening the file below would fail
            // without it.
            file.getParentFile().mkdirs();
            // Passing true opens the file in append mode, so earlier records are kept.
            FileOutputStream out = new FileOutputStream(file, true);
            try {
                out.write((record.toString() + "\n").getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (JSONException | IOException e) {
            LogUtil.e(e);
        }
    }
}
