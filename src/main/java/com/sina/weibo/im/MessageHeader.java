/*
 * Builds a message header from a map of decoded fields keyed by field number: 1 is the global id,
 * 2 the time, 3 the session type, 4 the media type, 5 the sender, 6 the recipient, 7 the text and
 * 9 the extensions. Every numeric read passes -1 as its fallback value.
 */
package com.sina.weibo.im;

import java.util.HashMap;

public class MessageHeader {

    public static final String TAG = "MessageHeader";

    public long time;

    public long msgGlobalId;

    public long senderId;

    public long recipientId;

    public int sessionType;

    /** 文字消息内容 */
    public String text;

    public int mediaType;

    public String extensions;
    
    public MessageHeader(ResponseHeader response, HashMap<Integer, Object> map){
        this.time = ImUtils.getLongFromMap(map, 2, -1L);
        this.msgGlobalId = ImUtils.getLongFromMap(map, 1, -1L);
        this.senderId = ImUtils.getLongFromMap(map, 5, -1L);
        this.recipientId = ImUtils.getLongFromMap(map, 6, -1L);
        // If sessionType ends up as -1, MessageParser.toMessageModel builds no model and returns
        // null.
        this.sessionType = ImUtils.getIntFromMap(map, 3, -1);
        this.text = ImUtils.getStringFromMap(map, 7);
        this.mediaType = ImUtils.getIntFromMap(map, 4, -1);
        this.extensions = ImUtils.getStringFromMap(map, 9);
    }    

   
}
