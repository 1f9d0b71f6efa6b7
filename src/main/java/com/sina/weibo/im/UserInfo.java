/*
 * A mutable Serializable bean holding a user's profile fields and counters, with plain getters and
 * setters and no validation. RoomMessage keeps its owner and admin records in this type, and its
 * toJson reads sender details through getters with these same names.
 */
package com.sina.weibo.im;

import java.io.Serializable;

public class UserInfo implements Serializable {

	/**
	 * A fixed version id keeps serialized users readable as long as the field layout does not
	 * change.
	 */
	public static final long serialVersionUID = 1009888897L;
	public String nickname, gsid, user_system;
	/**
	 * The token sits in a plain field like gsid, so it is included whenever the object is
	 * serialized.
	 */
	public String access_token;
	/**
	 * Times such as join_time and shutted_until are plain longs whose unit is not set here.
	 */
	public long uid, followers_count, join_time, shutted_until, coins;
	/**
	 * Flag-like values such as is_vip, is_fllowed and big_v are ints and pass through to JSON as
	 * numbers, not booleans.
	 */
	public int role, level, statuses_count, attention_count, is_vip, is_fllowed, admin_info_type, big_v;
	public String avatar, description, verified_reason, reserved;

	public UserInfo() {
		super();
	}

	public String getAccessToken() {
		return access_token;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setJoinTime(long join_time) {
		this.join_time = join_time;
	}

	public void setGsid(String gsid) {
		this.gsid = gsid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public long getFollowersCount() {
		return followers_count;
	}

	public String getGsid() {
		return gsid;
	}

	/**
	 * The method name keeps the is_fllowed field's spelling.
	 */
	public int getIsFllowed() {
		return is_fllowed;
	}

	public int getIsVip() {
		return is_vip;
	}

	public long getJoinTime() {
		return join_time;
	}

	public int getLevel() {
		return level;
	}

	public String getNickname() {
		return nickname;
	}

	public String getReserved() {
		return reserved;
	}

	public int getRole() {
		return role;
	}

	public long getShuttedUntil() {
		return shutted_until;
	}

	public int getStatusesCount() {
		return statuses_count;
	}

	public long getUid() {
		return uid;
	}

	public String getUserSystem() {
		return user_system;
	}

	public String getVerifiedReason() {
		return verified_reason;
	}

	
	public void setAccessToken(String access_token) {
		this.access_token = access_token;
	}

	public void setFollowersCount(long followers_count) {
		this.followers_count = followers_count;
	}

	public void setBigV(int big_v) {
		this.big_v = big_v;
	}

	public String getAvatar() {
		return this.avatar;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public void setUserSystem(String user_system) {
		this.user_system = user_system;
	}

	public void setStatusesCount(int statuses_count) {
		this.statuses_count = statuses_count;
	}

	public void setAdminInfoType(int admin_info_type) {
		this.admin_info_type = admin_info_type;
	}

	public void setAttentionCount(int attention_count) {
		this.attention_count = attention_count;
	}

	public int getAttentionCount() {
		return attention_count;
	}

	public void setShuttedUntil(long shutted_until) {
		this.shutted_until = shutted_until;
	}

	public void setIsVip(int is_vip) {
		this.is_vip = is_vip;
	}

	public long getCoins() {
		return coins;
	}

	public String getDescription() {
		return description;
	}

	public void setVerifiedReason(String verified_reason) {
		this.verified_reason = verified_reason;
	}

	public void setCoins(long coins) {
		this.coins = coins;
	}

	public int getAdminInfoType() {
		return admin_info_type;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIsFllowed(int is_fllowed) {
		this.is_fllowed = is_fllowed;
	}

	public int getBigV() {
		return big_v;
	}

}
