package com.sina.weibo.im.chat;

/**
 * One entry of the conversation list: the peer uid or group id, its unread count and last message.
 */
public class IMConversation {

    public long id;
    public boolean isGroup;
    public int unreadCount;
    public IMMessage lastMessage;

    public IMConversation(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public int getUnreadMsgCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public IMMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(IMMessage lastMessage) {
        this.lastMessage = lastMessage;
    }
}
