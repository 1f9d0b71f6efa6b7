/*
 * Serializable value holder for one chat message: content, coordinates as strings, timestamps,
 * ids, state values and the sender, read and written through plain getters and setters with no
 * checks or conversions.
 */
package com.sina.weibo.im;

import java.io.Serializable;

public class ChatMessage implements Serializable {
    /**
     * Java serialization compares this number on read, so changing it makes objects serialized
     * with the old value fail to deserialize.
     */
    public static final long serialVersionUID = 9987656L;
    public int id;
    /**
     * Longitude and latitude are kept as strings and never parsed in this class.
     */
    public String lon;
    public long localTime;
    public String lat;
    public boolean outgoing;
    public long mid;

    public int mimeType;
    public int state;
    public String content;
    public String roomId;
    public String extraData;
    public int msg_behavior;
    /**
     * sender_id and sender are set independently; setSender does not update sender_id, so the two
     * can disagree.
     */
    public long sender_id;
    public long offset;
    public String msg_extension;
    public UserInfo sender;
    public int praise_status;

    /**
     * id is an int and mid a long; each has its own setter, and neither updates the other.
     */
    public void setId(int id) {
        this.id = id;
    }


    public void setMid(long messageId) {
        this.mid = messageId;
    }


    public int getId() {
        return id;
    }

    public String getLat() {
        return lat;
    }

    public long getLocalTime() {
        return localTime;
    }

    public String getLon() {
        return lon;
    }

    public long getMid() {
        return mid;
    }

    public int getMimeType() {
        return mimeType;
    }

    public int getMsgBehavior() {
        return msg_behavior;
    }

    public String getMsgExtension() {
        return msg_extension;
    }

    public long getOffset() {
        return offset;
    }

    public int getPraiseStatus() {
        return praise_status;
    }

    public String getRoomId() {
        return roomId;
    }

    public UserInfo getSender() {
        return sender;
    }

    public long getSenderId() {
        return sender_id;
    }

    public int getState() {
        return state;
    }


    public boolean isOutgoing() {
        return outgoing;
    }

    public void setOutgoing(boolean outgoing) {
        this.outgoing = outgoing;
    }


    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setMsgBehavior(int msg_behavior) {
        this.msg_behavior = msg_behavior;
    }

    public void setSenderId(long sender_id) {
        this.sender_id = sender_id;
    }

    public void setMsgExtension(String msg_extension) {
        this.msg_extension = msg_extension;
    }

    public String getContent() {
        return content;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setPraiseStatus(int praise_status) {
        this.praise_status = praise_status;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSender(UserInfo sender) {
        this.sender = sender;
    }
}
