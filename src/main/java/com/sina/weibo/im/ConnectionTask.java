/*
 * Base for worker threads that also keep the PushEngine connection handed in alongside the client.
 */
package com.sina.weibo.im;

public abstract class ConnectionTask
  extends WorkerThread
{
  public PushEngine connection;
  
  public ConnectionTask(IMClient client, PushEngine connection)
  {
    super(client);
    this.connection = connection;
  }
}
