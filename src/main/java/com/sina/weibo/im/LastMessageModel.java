/*
 * Row model for the t_last_message table, which holds the latest message of each session, keyed by
 * session id. initFields creates the MessageSchema and fixes the column indices. Every getter and
 * setter reads or writes those column objects, so schema must have been set by initFields before
 * any accessor runs. isOutgoing and isSingle derive the message direction and the session kind
 * from the stored ids and type.
 */
package com.sina.weibo.im;

import java.io.Serializable;
import java.util.ArrayList;

public class LastMessageModel
  extends BaseTable
{
  public MessageSchema schema;
  
  public LastMessageModel()
  {
    super("t_last_message", 1);
  }
  
  public String getExtensions()
  {
    return this.schema.extensions.getValue();
  }
  
  public int getLocalMsgId()
  {
    return this.schema.msglocalId.getValue();
  }
  
  public int getMediaType()
  {
    return this.schema.mediaType.getValue();
  }
  
  public long getMsgGlobalId()
  {
    return this.schema.msgGlobalId.getValue();
  }
  
  public long getRecipientId()
  {
    return this.schema.recipientId.getValue();
  }
  
  public int getSendStatus()
  {
    return this.schema.sendStatus.getValue();
  }
  
  public long getSenderId()
  {
    return this.schema.senderId.getValue();
  }
  
  public long getSessionId()
  {
    return this.schema.sessionId.getValue();
  }
  
  public int getSessionType()
  {
    return this.schema.sessionType.getValue();
  }
  
  public String getText()
  {
    return this.schema.text.getValue();
  }
  
  public long getTime()
  {
    return this.schema.time.getValue();
  }
  
  @Override
  public Column[] initFields(int keyIndex)
  {
    // Each call replaces schema with a new MessageSchema, which drops any values held by the
    // previous one.
    this.schema = new MessageSchema();
    // Indices follow this list, not the field order in MessageSchema: msglocalId gets 0,
    // msgGlobalId 1, sessionId 2, time 3, sessionType 4, mediaType 5, senderId 6, recipientId 7,
    // text 8, extensions 9 and sendStatus 10. Reordering these adds changes every column's index.
    ArrayList<Column> columnArray = new ArrayList();
    columnArray.add(this.schema.msglocalId);
    columnArray.add(this.schema.msgGlobalId);
    columnArray.add(this.schema.sessionId);
    columnArray.add(this.schema.time);
    columnArray.add(this.schema.sessionType);
    columnArray.add(this.schema.mediaType);
    columnArray.add(this.schema.senderId);
    columnArray.add(this.schema.recipientId);
    columnArray.add(this.schema.text);
    columnArray.add(this.schema.extensions);
    columnArray.add(this.schema.sendStatus);
    Column[] columns = new Column[columnArray.size()];
    for (int i = 0; i < columnArray.size(); i++) {
      // The array keeps whatever withIndex returns for each column.
      columns[i] = ((Column)columnArray.get(i)).withIndex(i);
    }
    return columns;
  }
  
  public boolean isOutgoing()
  {
    // Outgoing means the current user sent it to someone else. With uid 100, sender 100 and
    // recipient 200 give true; sender 100 and recipient 100 give false, so a note to oneself
    // counts as incoming. The uid is read from IMClient on every call.
    return (getSenderId() == IMClient.getInstance().getUid()) && (getRecipientId() != IMClient.getInstance().getUid());
  }
  
  public boolean isSingle()
  {
    // Session type 0 is a one-to-one chat, the same value MessageParser uses; type 1 there is a
    // group.
    return getSessionType() == 0;
  }
  
  @Override
  public Column primaryKey()
  {
    // The session id is the key of the row, so every message of one session maps to the same key.
    return this.schema.sessionId;
  }
  
  public void setExtensions(String extensions)
  {
    this.schema.extensions.setValue(extensions);
  }
  
  public void setLocalMsgId(int localMsgId)
  {
    this.schema.msglocalId.setValue(localMsgId);
  }
  
  public void setMediaType(int mediaType)
  {
    this.schema.mediaType.setValue(mediaType);
  }
  
  /**
   * The long-valued columns (global id, recipient, sender, session and time) are written with
   * setDirtyValue, while the int and text columns use setValue.
   */
  public void setMsgGlobalId(long msgId)
  {
    this.schema.msgGlobalId.setDirtyValue(msgId);
  }
  
  public void setRecipientId(long recipientId)
  {
    this.schema.recipientId.setDirtyValue(recipientId);
  }
  
  public void setSendStatus(int sendStatus)
  {
    this.schema.sendStatus.setValue(sendStatus);
  }
  
  public void setSenderId(long senderId)
  {
    this.schema.senderId.setDirtyValue(senderId);
  }
  
  public void setSessionId(long sessionId)
  {
    this.schema.sessionId.setDirtyValue(sessionId);
  }
  
  public void setSessionType(int sessionType)
  {
    this.schema.sessionType.setValue(sessionType);
  }
  
  public void setText(String text)
  {
    this.schema.text.setValue(text);
  }
  
  public void setTime(long time)
  {
    this.schema.time.setDirtyValue(time);
  }
  
  @Override
  public String toString()
  {
    return "LastMessageModel{schema=" + this.schema + "}";
  }
  
  @Override
  public LastMessageModel emptyModel()
  {
    // Returns a new instance rather than a copy of this one.
    return new LastMessageModel();
  }
  
  /**
   * Each MessageSchema creates its own column objects in its field initialisers, so two models
   * never share column values.
   */
  public static class MessageSchema
    implements Serializable
  {
    public LongColumn sessionId = new LongColumn("session_id", 2);
    public IntColumn msglocalId = new IntColumn("local_id");
    public LongColumn msgGlobalId = new LongColumn("global_id", 1);
    public LongColumn time = new LongColumn("time");
    public IntColumn sessionType = new IntColumn("session_type", 1);
    public IntColumn mediaType = new IntColumn("media_type", 1);
    public LongColumn senderId = new LongColumn("sender_id");
    public LongColumn recipientId = new LongColumn("recipient_id");
    public StringField text = new StringField("text");
    public StringField extensions = new StringField("extensions");
    public IntColumn sendStatus = new IntColumn("send_status", 1);
    
    @Override
    public String toString()
    {
      return "MessageSchema{msglocalId=" + this.msglocalId + ", msgGlobalId=" + this.msgGlobalId + ", time=" + this.time + ", sessionType=" + this.sessionType + ", sessionId=" + this.sessionId + ", mediaType=" + this.mediaType + ", senderId=" + this.senderId + ", recipientId=" + this.recipientId + ", text=" + this.text + ", extensions=" + this.extensions + ", sendStatus=" + this.sendStatus + "}";
    }
  }
}
