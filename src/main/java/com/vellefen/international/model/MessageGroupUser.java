package com.vellefen.international.model;

import com.vellefen.international.model.sina.User;

import java.util.List;

/**
 * The other side of a direct-message conversation: a user, or a group chat (then it has a
 * creator and members).
 */
public class MessageGroupUser extends User {
    public Long creator;
    public Long owner;
    public List<Long> admins;
    public String group_name;
    public int member_count;
    public int max_member_count;
    public long join_time;
    public String round_avatar;
    public String round_avatar_large;
    public boolean is_blocked;
    public boolean is_top_user;
    /** The contact's type as the contacts list gives it (1: a one-to-one conversation). */
    public int type;

    /** A group chat has a creator or members; a one-to-one peer has neither. */
    public boolean isGroupUser() {
        return member_count > 0 || (creator != null && creator != 0L);
    }

    public Long getCreator() { return creator; }
    public void setCreator(Long creator) { this.creator = creator; }
    public Long getOwner() { return owner; }
    public void setOwner(Long owner) { this.owner = owner; }
    public List<Long> getAdmins() { return admins; }
    public void setAdmins(List<Long> admins) { this.admins = admins; }
    public String getGroup_name() { return group_name; }
    public void setGroup_name(String group_name) { this.group_name = group_name; }
    public int getMember_count() { return member_count; }
    public void setMember_count(int member_count) { this.member_count = member_count; }
    public int getMax_member_count() { return max_member_count; }
    public void setMax_member_count(int max_member_count) { this.max_member_count = max_member_count; }
    public long getJoin_time() { return join_time; }
    public void setJoin_time(long join_time) { this.join_time = join_time; }
    public String getRound_avatar() { return round_avatar; }
    public void setRound_avatar(String round_avatar) { this.round_avatar = round_avatar; }
    public String getRound_avatar_large() { return round_avatar_large; }
    public void setRound_avatar_large(String round_avatar_large) { this.round_avatar_large = round_avatar_large; }
    public boolean is_top_user() { return is_top_user; }
    public void set_top_user(boolean top) { this.is_top_user = top; }
}
