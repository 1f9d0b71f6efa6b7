/*
 * Holds one group chat's settings as a Gson-bound model: BaseType writes it to JSON with toJson
 * and reads it back with fromJson, which fills the fields by their names. Each snake_case field is
 * therefore the JSON key it reads, and renaming one changes that key. The getters and setters only
 * wrap the fields, and parsing does not pass through them.
 */
package com.vellefen.international.model;

import com.vellefen.international.model.sina.User;
import java.util.List;

/** A group chat's settings as the group query answers them: name, description, owner and admins, members, the avatars, whether the user is a member (join_time, begin_mid: 0 when not), invitations, validation and push. */
public class GroupChatQuery extends BaseType {
    /**
     * Any key missing from the JSON leaves its field at the Java default: 0 for numbers and null
     * for lists, strings and bulletin. Callers must check admins, member_users and bulletin for
     * null before use.
     */
    public long id;
    public String group_name;
    public String summary;
    public long owner;
    public List<Long> admins;
    public int member_count;
    public int max_member;
    public String round_avatar;
    public String round_avatar_s;
    /**
     * Since an absent key leaves 0, a reply without join_time or begin_mid reads the same as not
     * being a member.
     */
    public long join_time;
    public long begin_mid;
    /**
     * These flags are ints, so a value Gson cannot read as a number throws while parsing.
     * BaseType.fromJson then returns null for the whole group, not just for this field.
     */
    public int disable_invite;
    public int validate_type;
    public int push;
    public List<User> member_users;
    public Bulletin bulletin;

    public long getId() { return id; }
    public void setId(long v) { this.id = v; }
    public String getGroup_name() { return group_name; }
    public void setGroup_name(String v) { this.group_name = v; }
    public String getSummary() { return summary; }
    public void setSummary(String v) { this.summary = v; }
    public long getOwner() { return owner; }
    public void setOwner(long v) { this.owner = v; }
    public List<Long> getAdmins() { return admins; }
    public void setAdmins(List<Long> v) { this.admins = v; }
    public int getMember_count() { return member_count; }
    public void setMember_count(int v) { this.member_count = v; }
    public int getMax_member() { return max_member; }
    public void setMax_member(int v) { this.max_member = v; }
    public String getRound_avatar() { return round_avatar; }
    public void setRound_avatar(String v) { this.round_avatar = v; }
    public String getRound_avatar_s() { return round_avatar_s; }
    public void setRound_avatar_s(String v) { this.round_avatar_s = v; }
    public long getJoin_time() { return join_time; }
    public void setJoin_time(long v) { this.join_time = v; }
    public long getBegin_mid() { return begin_mid; }
    public void setBegin_mid(long v) { this.begin_mid = v; }
    public int getDisable_invite() { return disable_invite; }
    public void setDisable_invite(int v) { this.disable_invite = v; }
    public int getValidate_type() { return validate_type; }
    public void setValidate_type(int v) { this.validate_type = v; }
    public int getPush() { return push; }
    public void setPush(int v) { this.push = v; }
    public Bulletin getBulletin() { return bulletin; }
    public void setBulletin(Bulletin v) { this.bulletin = v; }
    public List<User> getMember_users() { return member_users; }
    public void setMember_users(List<User> v) { this.member_users = v; }
}
