/*
 * Holds one conversation row: a MessageGroupUser for the other side, the latest DirectMessage, the
 * unread count, a sort position and an optional Bulletin. It has only getters and setters and does
 * no sorting or counting itself.
 */
package com.vellefen.international.model.sina;

import android.text.Spanned;

import com.vellefen.international.baseinterface.Decorator;
import com.vellefen.international.model.BaseType;
import com.vellefen.international.model.Bulletin;
import com.vellefen.international.model.MessageGroupUser;

/**
 * One conversation in the direct-message list: the other side, the last message, how many are
 * unread, and where it sorts.
 */
public class MessageUser extends BaseType implements Decorator {
    public MessageGroupUser user;
    public DirectMessage direct_message;
    public int unread_count;
    /**
     * Stored exactly as given; nothing here compares or ranks rows by it.
     */
    public int sortOrder;
    /**
     * newUpdate and hasBulletin have no accessors. hasBulletin is kept apart from whether bulletin
     * is null, so the two can disagree.
     */
    public boolean newUpdate;
    public boolean hasBulletin;
    public Bulletin bulletin;
    /**
     * Being transient, bulletinText is skipped by Java serialization and is null again in any
     * restored copy.
     */
    public transient Spanned bulletinText;

    public MessageGroupUser getUser() { return user; }
    public void setUser(MessageGroupUser user) { this.user = user; }
    public DirectMessage getDirect_message() { return direct_message; }
    public void setDirect_message(DirectMessage direct_message) { this.direct_message = direct_message; }
    public int getUnread_count() { return unread_count; }
    public void setUnread_count(int unread_count) { this.unread_count = unread_count; }
    public Bulletin getBulletin() { return bulletin; }
    public void setBulletin(Bulletin bulletin) { this.bulletin = bulletin; }
    public int getSortOrder() { return sortOrder; }
    public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }
}
