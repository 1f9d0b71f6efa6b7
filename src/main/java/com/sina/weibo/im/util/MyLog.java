/*
 * Logging front end for the IM code. Each level writes to Android's log only when isOpenDebugLog
 * is set, and every level except i also passes the message to logtofile. The static initializer
 * runs on the first use of the class: it calls initDebugLog, which reaches IMClient's context, and
 * then logs an init marker. All logging methods are static synchronized, so calls from different
 * threads run one at a time under the class lock.
 */
package com.sina.weibo.im.util;

import com.sina.weibo.im.IMClient;

import java.text.SimpleDateFormat;

public class MyLog {

  public static boolean isOpenDebugLog = false;
  public static boolean logToFile = false;

  public static final String prefix = "";
  public static final SimpleDateFormat sTimeFormatter = new SimpleDateFormat(
      "yyyy-MM-dd HH:mm:ss.S\t");
  public static final SimpleDateFormat sDayFormatter = new SimpleDateFormat(".MMdd");

  static {
    initDebugLog();
    logtofile("MyLog", "===========init==========");
  }

  /**
   * Builds one "class.method: line" entry per frame of the current thread's stack, joined by
   * newlines.
   */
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

  /**
   * Debug messages go out at error priority through Log.e, not Log.d.
   */
  public synchronized static void d(String tag, String content) {
    if (isOpenDebugLog) {
      tag = prefix + tag;
      android.util.Log.e(tag, content);
    }
    logtofile(tag, content);
  }

  /**
   * tr must be non-null because tr.toString() is called even when Android logging is off; the file
   * receives two entries, the message and then the throwable's text.
   */
  public synchronized static void e(String tag, String content, Throwable tr) {
    if (isOpenDebugLog) {
      tag = prefix + tag;
      android.util.Log.e(tag, content, tr);
    }
    logtofile(tag, content);
    logtofile(tag, tr.toString());
  }

  public synchronized static void e(String tag, String content) {
    if (isOpenDebugLog) {
      tag = prefix + tag;
      android.util.Log.e(tag, content);
    }
    logtofile(tag, content);
  }

  /**
   * Unlike the other levels, info messages are never passed to logtofile.
   */
  public synchronized static void i(String tag, String content) {
    if (isOpenDebugLog) {
      tag = prefix + tag;
      android.util.Log.i(tag, content);
    }
  }

  public synchronized static void w(String tag, String content) {
    if (isOpenDebugLog) {
      tag = prefix + tag;
      android.util.Log.w(tag, content);
    }
    logtofile(tag, content);
  }

  public static void initDebugLog() {
    IMClient.getInstance().getContext();
  }


  public static void logtofile(String tag, String content) {
  }


}
