/*
 * A plain mutable holder for one chat message. isGroup is derived from type, and toString prints
 * the ids, type, text and status for logs but leaves out time, media type and extension.
 */
package com.sina.weibo.im.chat;

/**
 * A chat message as the caller sees it. conversion_id is the conversation: the peer's uid for a
 * one-to-one chat (type 0), the group id for a group chat (type 1).
 */
public class IMMessage {

    /**
     * The send state: IMChatManager moves an outgoing message from SENDING to SUCCESS or FAIL once
     * its save or send ends.
     */
    public enum IMMessageStatusEnum {
        SUCCESS,
        SENDING,
        FAIL
    }

    /**
     * The stored row's id on this device, filled in by IMChatManager after the save and before the
     * post.
     */
    public int local_id;
    /**
     * The server's id for the message. It stays 0 until a send answer is parsed, and it is also 0
     * when that answer has no field 3.
     */
    public long global_id;
    public long time;
    public int type;
    public int media_type;
    public long sender_id;
    public long recipient_id;
    public String text;
    public String extension;
    /**
     * IMChatManager.sendMessage copies recipient_id here when this is 0 or negative.
     */
    public long conversion_id;
    /**
     * Starts as SENDING, so a message built by hand reads as in flight.
     */
    public IMMessageStatusEnum sendingStatus = IMMessageStatusEnum.SENDING;

    public int getLocal_id() {
        return local_id;
    }

    public void setLocal_id(int local_id) {
        this.local_id = local_id;
    }

    public long getGlobal_id() {
        return global_id;
    }

    public void setGlobal_id(long global_id) {
        this.global_id = global_id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only type 1 is a group; every other value, not just 0, counts as one-to-one.
     */
    public boolean isGroup() {
        return type == 1;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public long getSender_id() {
        return sender_id;
    }

    public void setSender_id(long sender_id) {
        this.sender_id = sender_id;
    }

    public long getRecipient_id() {
        return recipient_id;
    }

    public void setRecipient_id(long recipient_id) {
        this.recipient_id = recipient_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public long getConversion_id() {
        return conversion_id;
    }

    public void setConversion_id(long conversion_id) {
        this.conversion_id = conversion_id;
    }

    public IMMessageStatusEnum getSendingStatus() {
        return sendingStatus;
    }

    public void setSendingStatus(IMMessageStatusEnum sendingStatus) {
        this.sendingStatus = sendingStatus;
    }

    @Override
    public String toString() {
        return "IMMessage{local_id=" + local_id + ", global_id=" + global_id + ", conversion_id=" + conversion_id
                + ", sender_id=" + sender_id + ", recipient_id=" + recipient_id + ", type=" + type
                + ", text=" + text + ", status=" + sendingStatus + "}";
    }
}
