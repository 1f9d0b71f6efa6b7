package com.vellefen.international.model.sina;

import com.vellefen.international.model.BaseType;

/** The signed-in user's unread counts: new home-timeline posts (status), followers, comments, direct messages, mentions in posts and comments, likes. */
public class UnreadMsg extends BaseType {
    public int status;
    public int follower;
    public int cmt;
    public int dm;
    public int mention_status;
    public int mention_cmt;
    public int attitude;

    public int getStatus() { return status; }
    public void setStatus(int v) { this.status = v; }
    public int getFollower() { return follower; }
    public void setFollower(int v) { this.follower = v; }
    public int getCmt() { return cmt; }
    public void setCmt(int v) { this.cmt = v; }
    public int getDm() { return dm; }
    public void setDm(int v) { this.dm = v; }
    public int getMention_status() { return mention_status; }
    public void setMention_status(int v) { this.mention_status = v; }
    public int getMention_cmt() { return mention_cmt; }
    public void setMention_cmt(int v) { this.mention_cmt = v; }
    public int getAttitude() { return attitude; }
    public void setAttitude(int v) { this.attitude = v; }

    /** The message boxes a notification or a tap can open, by what they count. */
    public enum MaxNumberType {
        atNumber, cmtNumber, dmNumber, likenumber
    }

    /** Everything waiting in the message boxes: comments, direct messages, mentions and likes. */
    public int allMsgCount() {
        return cmt + dm + mention_status + mention_cmt + attitude;
    }

    /** The count of one box. */
    public int getNumber(MaxNumberType type) {
        switch (type) {
            case cmtNumber:
                return cmt;
            case dmNumber:
                return dm;
            case likenumber:
                return attitude;
            case atNumber:
            default:
                return mention_status + mention_cmt;
        }
    }

    /** The box with the most waiting, mentions first among equals. */
    public MaxNumberType getMaxNumberType() {
        MaxNumberType best = MaxNumberType.atNumber;
        for (MaxNumberType t : MaxNumberType.values()) {
            if (getNumber(t) > getNumber(best)) best = t;
        }
        return best;
    }
}
