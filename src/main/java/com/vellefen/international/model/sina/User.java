package com.vellefen.international.model.sina;

import android.text.TextUtils;

import com.vellefen.international.model.BaseType;
import com.vellefen.international.model.DeviceInfo;

/** A user as the API returns it (Gson field names are the JSON keys). */
public class User extends BaseType {
    public long id;
    public String idstr;
    public String screen_name;
    public String name;
    public String remark;
    public String location;
    public String description;
    public String url;
    public String profile_image_url;
    public String profile_url;
    public String avatar_large;
    public String avatar_hd;
    public String cover_image_phone;
    /** The "posted from" device label the user chose; null for none. */
    public DeviceInfo device_info;
    /** The summary row of a followers list ("这里有{user}等人" and its button). */
    @com.google.gson.annotations.SerializedName("title_info")
    public TitleInfo titleInfo;
    public String gender;
    public String created_at;
    public String verified_reason;
    public int followers_count;
    public int friends_count;
    public int statuses_count;
    public int favourites_count;
    public int bi_followers_count;
    public int verified_type = -1;
    public int contribution;
    public Integer remindSetting;
    public boolean following;
    public boolean follow_me;
    public boolean verified;
    public boolean is_vip;
    /** The signed-in user blacklisted this user. */
    public boolean blocking;
    /** This user blacklisted the signed-in user. */
    public boolean block_me;
    public String ip_location;
    /** Local state: 1 man, 0 woman, -1 unknown; set by {@link #init()} from {@link #gender}. */
    public int genderInt = -1;
    /** Local state of list rows that unfold the user's details. */
    public transient boolean extend;

    public User() {
    }

    /** Derives the local fields from the JSON ones (gender letter to genderInt). */
    public User init() {
        if (gender == null) {
            genderInt = -1;
        } else if (gender.equalsIgnoreCase("m")) {
            genderInt = 1;
        } else if (gender.equalsIgnoreCase("f")) {
            genderInt = 0;
        } else {
            genderInt = -1;
        }
        if (TextUtils.isEmpty(idstr) && id != 0) idstr = String.valueOf(id);
        return this;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getIdstr() { return TextUtils.isEmpty(idstr) ? String.valueOf(id) : idstr; }
    public void setIdstr(String idstr) { this.idstr = idstr; }
    public String getScreen_name() { return screen_name; }
    public void setScreen_name(String screen_name) { this.screen_name = screen_name; }
    public String getName() { return TextUtils.isEmpty(name) ? screen_name : name; }
    public void setName(String name) { this.name = name; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    /** The remark the current user gave, else the name (the screen name when no name is set). */
    public String getRemarkName() { return TextUtils.isEmpty(remark) ? getName() : remark; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getUrl() { return url; }
    public String getProfile_image_url() { return profile_image_url; }
    public void setProfile_image_url(String profile_image_url) { this.profile_image_url = profile_image_url; }
    public String getProfile_url() { return profile_url; }
    public void setProfile_url(String profile_url) { this.profile_url = profile_url; }
    public String getAvatar_large() { return avatar_large; }
    public void setAvatar_large(String avatar_large) { this.avatar_large = avatar_large; }
    public DeviceInfo getDeviceInfo() { return device_info; }
    public String getAvatarHd() { return avatar_hd; }
    public void setAvatarHd(String avatarHd) { this.avatar_hd = avatarHd; }
    public String getAvatarLarge() { return avatar_large; }
    public void setAvatarLarge(String avatarLarge) { this.avatar_large = avatarLarge; }

    /** The avatar for lists: the large one, else the small profile image. */
    public String getAvatar() {
        return !TextUtils.isEmpty(avatar_large) ? avatar_large : profile_image_url;
    }

    /** The sharpest avatar the user has. */
    public String showAvatar() {
        if (!TextUtils.isEmpty(avatar_hd)) return avatar_hd;
        return getAvatar();
    }

    /** The verified reason for verified users, else the self description. */
    public String shownDesc() {
        if (verified && !TextUtils.isEmpty(verified_reason)) return verified_reason;
        return description == null ? "" : description;
    }

    public String getSinaCover() { return cover_image_phone; }

    /** 2 when a custom cover is set, 1 when the user has a cover image from the API, else 0. */
    public int getCoverType(String customCover) {
        if (!TextUtils.isEmpty(customCover)) return 2;
        if (!TextUtils.isEmpty(cover_image_phone)) return 1;
        return 0;
    }

    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public int getGenderInt() { return genderInt; }
    public void setGenderInt(int genderInt) { this.genderInt = genderInt; }
    /** The gender as given by the server, for values the app has no label for. */
    public String getGenderStr() { return gender == null ? "" : gender; }

    public String getCreated_at() { return created_at; }
    public String getVerified_reason() { return verified_reason; }
    public void setVerified_reason(String verified_reason) { this.verified_reason = verified_reason; }
    public int getFollowers_count() { return followers_count; }
    public void setFollowers_count(int followers_count) { this.followers_count = followers_count; }
    public int getFriends_count() { return friends_count; }
    public void setFriends_count(int friends_count) { this.friends_count = friends_count; }
    public int getStatuses_count() { return statuses_count; }
    public void setStatuses_count(int statuses_count) { this.statuses_count = statuses_count; }
    public int getFavourites_count() { return favourites_count; }
    public int getBi_followers_count() { return bi_followers_count; }
    public int getVerified_type() { return verified_type; }
    public void setVerified_type(int verified_type) { this.verified_type = verified_type; }
    public int getContribution() { return contribution; }
    public Integer getRemindSetting() { return remindSetting; }
    public void setRemindSetting(Integer remindSetting) { this.remindSetting = remindSetting; }
    public boolean isFollowing() { return following; }
    public void setFollowing(boolean following) { this.following = following; }
    public boolean isFollow_me() { return follow_me; }
    public void setFollow_me(boolean follow_me) { this.follow_me = follow_me; }
    public boolean isVerified() { return verified; }
    public void setVerified(boolean verified) { this.verified = verified; }
    public boolean isVip() { return is_vip; }
    public boolean isBlocking() { return blocking; }
    public void setBlocking(boolean blocking) { this.blocking = blocking; }
    public boolean isBlock_me() { return block_me; }
    public String getIp_location() { return ip_location; }
    public void setVip(boolean vip) { this.is_vip = vip; }
    public boolean getExtend() { return extend; }
    public void setExtend(boolean extend) { this.extend = extend; }



    /** A followers list's summary row: its title (with {user}), button text and button kind. */
    public static class TitleInfo extends BaseType {
        public String title;
        public String button_txt;
        public int button_type;

        public String getTitle() { return title; }
        public String getButton_txt() { return button_txt; }
        public int getButton_type() { return button_type; }
    }
}
