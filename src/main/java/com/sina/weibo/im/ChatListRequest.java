/*
 * Holds the parameters of a chat list request: two id arrays, a type and a keep_entrance value,
 * set once by the constructor and read back through plain getters.
 */
package com.sina.weibo.im;

public class ChatListRequest
  extends SerializableBase
{
  public long[] ids;
  public long[] uids;
  public int type;
  public int keep_entrance;
  
  /**
   * Stores the array references as given, so later changes to a caller's arrays show through
   * getIds and getUids.
   */
  public ChatListRequest(long[] ids, long[] uids, int type, int keep_entrance)
  {
    this.ids = ids;
    this.uids = uids;
    this.type = type;
    this.keep_entrance = keep_entrance;
  }
  
  public long[] getIds()
  {
    return this.ids;
  }
  
  public int getKeepEntrance()
  {
    return this.keep_entrance;
  }
  
  public int getType()
  {
    return this.type;
  }
  
  public long[] getUids()
  {
    return this.uids;
  }
}
