/*
 * Background job that NetLog.LogFile.write queues for each message. It opens the file if it is not
 * open, appends one timestamped UTF-8 line, flushes, then closes the stream, so each message gets
 * its own open and close.
 */
package com.sina.weibo.netcore.Utils;

import android.content.Context;

import java.io.IOException;

class WriteLogTask implements Runnable {
  final NetLog.LogFile logFile;
  final Context context;
  final String message;

  WriteLogTask(NetLog.LogFile logFile, Context context, String message) {
    this.logFile = logFile;
    this.context = context;
    this.message = message;
  }

  @Override public void run() {
    try {
      if (logFile.stream == null) {
        if (!logFile.open(context, logFile.fileName)) {
          // If the file cannot be opened, for example while the uid is 0, the message is dropped.
          return;
        }
      }
      if (logFile.stream != null) {
        String timeString = logFile.formatDate("yyyy-MM-dd HH:mm:ss");
        byte[] data = ("[" + timeString + "] " + message + "\r\n").getBytes("UTF-8");
        logFile.stream.write(data);
        logFile.stream.flush();
      }
      // Closing after every line nulls the stream, so the next task reopens the file in append
      // mode.
      logFile.close();
    } catch (IOException e) {
    }
  }
}
