/*
 * Holds one user record from the chat API, with each property bound to a snake_case JSON key
 * through its @Json name. Every property is nullable, so a null value in the JSON is accepted. The
 * "class" key lands in classX because class is a Kotlin keyword. transform copies a subset into
 * the app's User model: it resolves the two id forms against each other, parses the string
 * follower count and replaces absent numbers and flags with defaults. Properties it never reads,
 * such as city, province or the rank and ability codes, are not carried over.
 */
package com.vellefen.international.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.vellefen.international.model.sina.User

/**
 * A user as the chat API sends it (sender, recipient, group member). Read by the checked-in
 * ChatUserJsonAdapter; every field is nullable.
 */
@JsonClass(generateAdapter = true)
class ChatUser(
        @Json(name = "allow_all_act_msg")
        val allowAllActMsg: Boolean?,
        @Json(name = "allow_all_comment")
        val allowAllComment: Boolean?,
        @Json(name = "avatar_hd")
        val avatarHd: String?,
        @Json(name = "avatar_large")
        val avatarLarge: String?,
        @Json(name = "avatargj_id")
        val avatargjId: String?,
        @Json(name = "bi_followers_count")
        val biFollowersCount: Int?,
        @Json(name = "block_app")
        val blockApp: Int?,
        @Json(name = "block_word")
        val blockWord: Int?,
        @Json(name = "brand_account")
        val brandAccount: Int?,
        @Json(name = "city")
        val city: String?,
        @Json(name = "class")
        val classX: Int?,
        @Json(name = "cover_image_phone")
        val coverImagePhone: String?,
        @Json(name = "created_at")
        val createdAt: String?,
        @Json(name = "credit_score")
        val creditScore: Int?,
        @Json(name = "description")
        val description: String?,
        @Json(name = "domain")
        val domain: String?,
        @Json(name = "favourites_count")
        val favouritesCount: Int?,
        @Json(name = "follow_me")
        val followMe: Boolean?,
        @Json(name = "followers_count")
        val followersCount: String?,
        @Json(name = "followers_count_str")
        val followersCountStr: String?,
        @Json(name = "following")
        val following: Boolean?,
        @Json(name = "friends_count")
        val friendsCount: Int?,
        @Json(name = "gender")
        val gender: String?,
        @Json(name = "geo_enabled")
        val geoEnabled: Boolean?,
        @Json(name = "id")
        val id: Long?,
        @Json(name = "idstr")
        val idstr: String?,
        @Json(name = "is_guardian")
        val isGuardian: Int?,
        @Json(name = "is_teenager")
        val isTeenager: Int?,
        @Json(name = "is_teenager_list")
        val isTeenagerList: Int?,
        @Json(name = "lang")
        val lang: String?,
        @Json(name = "like")
        val like: Boolean?,
        @Json(name = "like_me")
        val likeMe: Boolean?,
        @Json(name = "live_status")
        val liveStatus: Int?,
        @Json(name = "location")
        val location: String?,
        @Json(name = "mbrank")
        val mbrank: Int?,
        @Json(name = "mbtype")
        val mbtype: Int?,
        @Json(name = "name")
        val name: String?,
        @Json(name = "online_status")
        val onlineStatus: Int?,
        @Json(name = "pagefriends_count")
        val pagefriendsCount: Int?,
        @Json(name = "pc_new")
        val pcNew: Int?,
        @Json(name = "planet_video")
        val planetVideo: Int?,
        @Json(name = "profile_image_url")
        val profileImageUrl: String?,
        @Json(name = "profile_url")
        val profileUrl: String?,
        @Json(name = "province")
        val province: String?,
        @Json(name = "ptype")
        val ptype: Int?,
        @Json(name = "remark")
        val remark: String?,
        @Json(name = "screen_name")
        val screenName: String?,
        @Json(name = "special_follow")
        val specialFollow: Boolean?,
        @Json(name = "star")
        val star: Int?,
        @Json(name = "statuses_count")
        val statusesCount: Int?,
        @Json(name = "story_read_state")
        val storyReadState: Int?,
        @Json(name = "svip")
        val svip: Int?,
        @Json(name = "urank")
        val urank: Int?,
        @Json(name = "url")
        val url: String?,
        @Json(name = "user_ability")
        val userAbility: Int?,
        @Json(name = "user_ability_extend")
        val userAbilityExtend: Int?,
        @Json(name = "vclub_member")
        val vclubMember: Int?,
        @Json(name = "verified")
        val verified: Boolean?,
        @Json(name = "verified_reason")
        val verifiedReason: String?,
        @Json(name = "verified_reason_url")
        val verifiedReasonUrl: String?,
        @Json(name = "verified_source")
        val verifiedSource: String?,
        @Json(name = "verified_source_url")
        val verifiedSourceUrl: String?,
        @Json(name = "verified_trade")
        val verifiedTrade: String?,
        @Json(name = "verified_type")
        val verifiedType: Int?,
        @Json(name = "weihao")
        val weihao: String?
) {

    /** The app's user model for this chat user; absent counts become 0. */
    fun transform(): User {
        // A fresh model on each call; nothing is cached or shared between calls.
        val user = User()
        // id falls back to idstr parsed as a Long, then to 0. {id: null, idstr: "42"} gives 42,
        // while a non-numeric or out-of-range idstr such as "abc" gives 0.
        user.id = id ?: idstr?.toLongOrNull() ?: 0L
        // idstr then falls back to the resolved id, so it is always set: with both absent the user
        // gets id 0 and idstr "0".
        user.idstr = idstr ?: user.id.toString()
        // Text fields are copied as they come, so a null here stays null in the model.
        user.screen_name = screenName
        user.name = name
        user.remark = remark
        user.location = location
        user.description = description
        user.url = url
        user.profile_image_url = profileImageUrl
        user.profile_url = profileUrl
        user.avatar_large = avatarLarge
        user.avatar_hd = avatarHd
        user.cover_image_phone = coverImagePhone
        user.gender = gender
        user.created_at = createdAt
        user.verified_reason = verifiedReason
        // followers_count arrives as a string and only a plain integer parses. "1200" becomes
        // 1200, while "1.2k", an empty string or a value beyond Int range becomes 0.
        user.followers_count = followersCount?.toIntOrNull() ?: 0
        // A missing count becomes 0 and can no longer be told apart from a real zero.
        user.friends_count = friendsCount ?: 0
        user.statuses_count = statusesCount ?: 0
        user.favourites_count = favouritesCount ?: 0
        user.bi_followers_count = biFollowersCount ?: 0
        // verified_type defaults to -1 instead of 0, so an absent type stays distinct from type 0.
        user.verified_type = verifiedType ?: -1
        // Absent flags read as false.
        user.following = following ?: false
        user.follow_me = followMe ?: false
        user.verified = verified ?: false
        return user
    }
}
