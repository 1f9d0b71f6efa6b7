/*
 * Holds one live-room message as received: the chat message, owner and admin user records, praise
 * counters, room status codes and the raw text the message came from. It is Serializable, so
 * instances can be passed or stored whole. toJson flattens part of it, including sender details
 * taken from msg, into a JSON string. Setters and getters copy fields without checks.
 */
package com.sina.weibo.im;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomMessage implements Serializable {
    
    /**
     * A fixed version id keeps serialized instances readable as long as the field layout does not
     * change.
     */
    public static final long serialVersionUID = 4012217431245280896L;
    public int biz_type;
    public UserInfo owner_info;
    public UserInfo admin_info;
    public int msg_type;
    public boolean needack;
    public ChatMessage msg;
    /**
     * Counters and codes are stored as raw ints; the class gives them no meaning beyond storage
     * and JSON output.
     */
    public int praises_count, live_status, exit_or_enter_room, praise_interval, repeat_type, sys_msg_type, praise_num;
    public long inc_praises, create_at;
    /**
     * The unparsed text this message was built from; toJson does not include it.
     */
    public String rawData;
    public void setMsg(ChatMessage msg) {
        this.msg = msg;
    }
    public void setIncPraises(long inc_praises) {
        this.inc_praises = inc_praises;
    }
    public long getCreateAt() {
        return create_at;
    }
    public int getExitOrEnterRoom() {
        return exit_or_enter_room;
    }
    public long getIncPraises() {
        return inc_praises;
    }
    public int getLiveStatus() {
        return live_status;
    }
    public ChatMessage getMsg() {
        return msg;
    }
    public int getMsgType() {
        return msg_type;
    }
    public UserInfo getOwnerInfo() {
        return owner_info;
    }
    public int getPraiseInterval() {
        return praise_interval;
    }
    public int getPraiseNum() {
        return praise_num;
    }
    public int getPraisesCount() {
        return praises_count;
    }
    public String getRawData() {
        return rawData;
    }
    public int getRepeatType() {
        return repeat_type;
    }
    public int getSysMsgType() {
        return sys_msg_type;
    }
    public boolean isNeedack() {
        return needack;
    }
    /**
     * Writes sender_info, room_id, msg_type, mid, content, extension, msg_behavior, praises_count,
     * inc_praises, live_status, exit_or_enter_room and create_at. It leaves out biz_type, needack,
     * owner and admin info, praise_interval, praise_num, repeat_type, sys_msg_type and rawData.
     */
    public String toJson() {
        JSONObject obj = new JSONObject();
        // sender_info is added only when msg is set, and it is an empty object when msg has no
        // sender.
        if (msg != null) {
            JSONObject senderInfo = new JSONObject();
            try {
                if (msg.getSender() != null) {
                    senderInfo.put("uid", msg.getSender().getUid());
                    senderInfo.put("nickname", msg.getSender().getNickname());
                    senderInfo.put("followers_count", msg.getSender().getFollowersCount());
                    senderInfo.put("avatar", msg.getSender().getAvatar());
                    senderInfo.put("level", msg.getSender().getLevel());
                    senderInfo.put("role", msg.getSender().getRole());
                    senderInfo.put("join_time", msg.getSender().getJoinTime());
                    senderInfo.put("shutted_until", msg.getSender().getShuttedUntil());
                    // The key is spelled isfollwed, and consumers of this JSON must read it under
                    // that exact name.
                    senderInfo.put("isfollwed", msg.getSender().getIsFllowed());
                    senderInfo.put("is_vip", msg.getSender().getIsVip());
                    senderInfo.put("big_v", msg.getSender().getBigV());
                }
                obj.put("sender_info", senderInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // These keys share one try block. A JSONException stops at the failing key and skips the
        // rest, and the partial object is still returned.
        try {
            obj.put("room_id", msg.getRoomId());
            obj.put("msg_type", msg_type);
            obj.put("mid", msg.getMid());
            obj.put("content", msg.getContent());
            // extension and msg_behavior come from the ChatMessage getters, while msg_type is
            // taken from this object's own field.
            obj.put("extension", msg.getMsgExtension());
            obj.put("msg_behavior", msg.getMsgBehavior());
            obj.put("praises_count", praises_count);
            obj.put("inc_praises", inc_praises);
            obj.put("live_status", live_status);
            obj.put("exit_or_enter_room", exit_or_enter_room);
            obj.put("create_at", create_at);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
    public void setCreateAt(long create_at) {
        this.create_at = create_at;
    }
    public void setExitOrEnterRoom(int exit_or_enter_room) {
        this.exit_or_enter_room = exit_or_enter_room;
    }
    public void setLiveStatus(int live_status) {
        this.live_status = live_status;
    }
    public void setMsgType(int msg_type) {
        this.msg_type = msg_type;
    }
    public void setPraiseInterval(int praise_interval) {
        this.praise_interval = praise_interval;
    }
    public void setPraiseNum(int praise_num) {
        this.praise_num = praise_num;
    }
    public void setPraisesCount(int praises_count) {
        this.praises_count = praises_count;
    }
    public void setRepeatType(int repeat_type) {
        this.repeat_type = repeat_type;
    }
    public void setSysMsgType(int sys_msg_type) {
        this.sys_msg_type = sys_msg_type;
    }
    public void setNeedack(boolean needack) {
        this.needack = needack;
    }
    public void setOwnerInfo(UserInfo owner_info) {
        this.owner_info = owner_info;
    }
    public UserInfo getAdminInfo() {
        return admin_info;
    }
    public int getBizType() {
        return biz_type;
    }
    public void setAdminInfo(UserInfo admin_info) {
        this.admin_info = admin_info;
    }
    public void setRawData(String rawData) {
        this.rawData = rawData;
    }
    public void setBizType(int biz_type) {
        this.biz_type = biz_type;
    }

}
