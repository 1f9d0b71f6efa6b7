/*
 * Network-layer logger that writes to Android's log when isOpenDebugLog is set and, when logToFile
 * is set and init has supplied a Context, also appends each message to a daily file. File output
 * goes through the lazily created LogFile singleton. LogFile.write only queues a WriteLogTask on a
 * single background thread, so file writes happen in call order and off the caller's thread. Each
 * task opens the file if needed, appends one timestamped line and closes it again.
 */
package com.sina.weibo.netcore.Utils;

import android.content.Context;

import com.sina.weibo.netcore.WeiboNetCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetLog {

  public static boolean isOpenDebugLog = false;
  public static boolean logToFile = false;

  private static final String prefix = "";
  private static final SimpleDateFormat sTimeFormatter = new SimpleDateFormat(
      "yyyy-MM-dd HH:mm:ss.S\t");
  private static final SimpleDateFormat sDayFormatter = new SimpleDateFormat(".MMdd");

  private static Context sContext = null;

  /**
   * One worker thread means queued log lines are written strictly in the order they were
   * submitted.
   */
  private static ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();

  /**
   * Until this is called, logToFile drops every message, even when the logToFile flag is set.
   */
  public static void init(Context context) {
    sContext = context;
  }

  public static String getCallStack() {
    StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

    String callStack = "";
    for (StackTraceElement element : stackTraceElements) {
      String className = element.getClassName();
      String line = element.getMethodName() + ": " + element.getLineNumber() + '\n';
      callStack += className + "." + line;
    }

    return callStack;
  }

  public synchronized static void d(String tag, String content) {
    if (isOpenDebugLog) {
      tag = prefix + tag;
      android.util.Log.e(tag, content);
    }
    logToFile(content);
  }

  public synchronized static void w(String tag, String content) {
    if (isOpenDebugLog) {
      tag = prefix + tag;
      android.util.Log.w(tag, content);
    }
    logToFile(content);
  }

  public synchronized static void e(String tag, String content, Throwable tr) {
    if (isOpenDebugLog) {
      tag = prefix + tag;
      android.util.Log.e(tag, content, tr);
    }
    logToFile(content + ", Throwable = " + tr.toString());
  }

  public synchronized static void e(String tag, String content) {
    if (isOpenDebugLog) {
      tag = prefix + tag;
      android.util.Log.e(tag, content);
    }
    logToFile(content);
  }

  /**
   * Long content is split into 4000-character pieces, e.g. 9000 characters log as 0-4000,
   * 4000-8000 and 8000-9000; in the split path the tag is used as given.
   */
  public synchronized static void i(String tag, String content) {
    if (isOpenDebugLog) {
      int i = 0;
      if (content.length() > 4000) {
        while (i < content.length()) {
          if (i + 4000 < content.length()) {
            android.util.Log.i(tag, content.substring(i, i + 4000));
          } else {
            android.util.Log.i(tag, content.substring(i, content.length()));
          }
          i = i + 4000;
        }
      } else {
        tag = prefix + tag;
        android.util.Log.i(tag, content);
      }
    }
    logToFile(content);
  }

  /**
   * Called only from the synchronized logging methods, so the class lock also serializes the
   * unsynchronized LogFile.getInstance.
   */
  private static void logToFile(String content) {
    if(!logToFile) {
      return;
    }
    if (null != sContext) {
      LogFile.getInstance(sContext).write(sContext, content);
    }
  }

  final static class LogFile {
    private static LogFile instance = null;
    String fileName;
    private File file;
    OutputStream stream;

    private LogFile(Context context) {
      // fileName is still null at this point, so open derives the name from the uid and the date.
      open(context, fileName);
    }

    public static LogFile getInstance(Context context) {
      if (instance == null) {
        instance = new LogFile(context);
      }
      return instance;
    }

    /**
     * Opens an append stream under the external cache directory's NetCoreLog folder, creating the
     * folder and file if absent. It returns false when no name is given and the uid is 0, or when
     * any step throws. The name is assigned only to the parameter, so the fileName field keeps its
     * value, and each later reopen derives the name again.
     */
    final boolean open(Context context, String fileName) {
      try {
        String dirFile = context.getExternalCacheDir().toString() + "/NetCoreLog/";
        File dir = new File((dirFile));
        if (!dir.exists()) {
          dir.mkdirs();
        }
        if (null == fileName || fileName.length() == 0) {
          String dateString = formatDate("yyyy-MM-dd");
          if (WeiboNetCore.getUid() == 0) {
            return false;
          }
          // Produces a name such as "<uid>-yyyy-MM-dd.log", so each day's messages go to a new
          // file.
          fileName = dirFile + WeiboNetCore.getUid() + "-" + dateString + ".log";

        } else {
          fileName = dirFile + fileName + ".log";
        }
        file = new File(fileName);
        if (!file.exists()) {
          file.createNewFile();
        }

        // The true flag appends, which lets the stream be reopened for each message without losing
        // earlier lines.
        stream = new FileOutputStream(file, true);
        return stream != null;
      } catch (Exception e) {
        return false;
      }
    }

    public void close() {
      try {
        if (stream != null) {
          stream.close();
          // Nulling the stream makes the next WriteLogTask reopen the file.
          stream = null;
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    /**
     * Returns once the task is queued, before anything is written, so an error in the write never
     * reaches the caller.
     */
    public synchronized void write(final Context context, final String message) {
      singleThreadPool.execute(new WriteLogTask(this, context, message));
    }

    String formatDate(String format) {
      SimpleDateFormat formatter = new SimpleDateFormat(format);
      Date curDate = Calendar.getInstance().getTime();
      return formatter.format(curDate);
    }
  }
}
