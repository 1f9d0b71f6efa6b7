/*
 * Base for parsers that turn a decoded response map into a MessageModel. Subclasses implement
 * parse. toMessageModel converts a MessageHeader into a model keyed by the conversation partner,
 * or by the group for group messages.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.refactor.database.model.MessageModel;

import java.util.HashMap;

public abstract class MessageParser
{
  public static final String TAG = "BaseMessageParser";
  public ImConfig config;
  public MessageDataSource handler;
  
  public MessageParser(ImConfig configs, MessageDataSource handler)
  {
    this.config = configs;
    this.handler = handler;
  }
  
  public abstract MessageModel parse(ResponseHeader paramResponseHeader, HashMap<Integer, Object> paramHashMap);
  
  public MessageModel toMessageModel(MessageHeader response)
  {
    // Uses the same rule as LastMessageModel.isOutgoing. With uid 100, a message from 100 to 200
    // is outgoing and keyed by 200, and a message from 200 to 100 is keyed by its sender, 200. A
    // message from 100 to 100 counts as incoming and is keyed by 100.
    boolean isOutgoing = (response.senderId == IMClient.getInstance().getUid()) && (response.recipientId != IMClient.getInstance().getUid());
    MessageModel message = null;
    // sessionType 0 (single) and 1 (group) build a model; any other type returns null.
    if (response.sessionType == 0)
    {
      if (isOutgoing) {
        message = new MessageModel(response.recipientId, true);
      } else {
        message = new MessageModel(response.senderId, true);
      }
    }
    else if (response.sessionType == 1)
    {
      // A group message is addressed to the group, so the recipient id is the group id.
      message = new MessageModel(response.recipientId, false);
    }
    if (message != null)
    {
      message.setMsgGlobalId(response.msgGlobalId);
      message.setTime(response.time);
      message.setMediaType(response.mediaType);
      message.setSenderId(response.senderId);
      message.setRecipientId(response.recipientId);
      message.setText(response.text);
      message.setExtensions(response.extensions);
      // Every converted message gets send status 1, whether it is outgoing or incoming.
      message.setSendStatus(1);
    }
    return message;
  }
}
