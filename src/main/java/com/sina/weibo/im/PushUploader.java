/*
 * Background task that drains a shared upload queue and sends each PostData through the
 * PushEngine's reconnector. prepare asks the connection to reconnect, handle clears the queue, and
 * run loops on the blocking queue until it is interrupted. An item taken while there is no
 * reconnector, or while the engine's current state differs from its data state, is dropped rather
 * than requeued.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.util.MyLog;

import java.util.concurrent.LinkedBlockingQueue;

public class PushUploader
  extends AbstractImTask
{
  public static final String TAG = "PushUploader";
  public PushEngine connection;
  public final LinkedBlockingQueue<PostData> uploadQueue;
  
  public PushUploader(IMClient client, PushEngine connection, LinkedBlockingQueue<PostData> uploadQueue)
  {
    super(client);
    this.connection = connection;
    this.uploadQueue = uploadQueue;
  }
  
  @Override
  public void finish() {}
  
  @Override
  public void handle()
  {
    if (this.uploadQueue != null) {
      this.uploadQueue.clear();
    }
  }
  
  @Override
  public void prepare()
  {
    MyLog.e("PushUploader", "MPSUploader reconnect triggered!");
    this.connection.reconnect();
  }
  
  @Override
  public void run()
  {
    super.run();
    for (;;)
    {
      PostData data;
      try
      {
        // take blocks until an item arrives and removes it from the queue. An interrupt ends the
        // loop and returns from run.
        data = this.uploadQueue.take();
        MyLog.e("PushUploader", "MPSUploader uploadQueue.take()");
        if (MyLog.isOpenDebugLog) {
          MyLog.i(data.getConnection().getClass().getSimpleName(), data.toString());
        }
        // only send while the current state matches the connected state
        if ((this.connection.getReconnector() == null) || (!this.connection.getCurrentState().equals(this.connection.getDataState()))) {
          continue;
        }
        int sendresult = this.connection.getReconnector().send(data);
        // A result of 0 means the send succeeded. Any other result is passed to the data's
        // connection callback, together with the session's request id, when that callback exists.
        if (sendresult == 0) {
          continue;
        }
        MyLog.e("PushUploader", "Send Failed, sendresult = " + sendresult);
        if ((data != null) && (data.getConnection() != null) && (data.getConnection().getCallback() != null)) {
          data.getConnection().getCallback().handleError(sendresult, null, null, data, data.getConnection().getSession().getRequestId());
        }
        this.uploadQueue.remove(data);
      }
      catch (InterruptedException e)
      {
        MyLog.e("PushUploader", "wait queue failed.", e);
        return;
      }
    }
  }
}
