/*
 * Holds one contact or group entry decoded by Moshi from JSON and turns it into a
 * MessageGroupUser. In transform, nullable flags and numbers fall back to false or 0 so the model
 * never gets null for them, while strings and URLs pass through as decoded.
 */
package com.vellefen.international.ui.seamessagedirectmsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.vellefen.international.model.MessageGroupUser

/**
 * Only memberCount has a default, so JSON without member_count decodes to 0, whereas a missing id
 * makes the generated adapter throw.
 */
@JsonClass(generateAdapter = true)
class ContactUser(
    @Json(name = "avatar_large")
    val avatarLarge: String?,
    @Json(name = "is_top_user")
    val isTopUser: Boolean?,
    @Json(name = "follow_me")
    val followMe: Boolean?,
    @Json(name = "creator")
    val creator: Long?,
    @Json(name = "following")
    val following: Boolean?,
    @Json(name = "group_type")
    val groupType: Int?,
    @Json(name = "id")
    val id: Long,
    @Json(name = "idstr")
    val idstr: String?,
    @Json(name = "is_blocked")
    val isBlocked: Boolean?,
    @Json(name = "level")
    val level: Int?,
    @Json(name = "name")
    val name: String?,
    @Json(name = "position")
    val position: Int?,
    @Json(name = "profile_image_url")
    val profileImageUrl: String?,
    @Json(name = "profile_url")
    val profileUrl: String?,
    @Json(name = "round_avatar_large")
    val roundAvatarLarge: String?,
    @Json(name = "remark")
    val remark: String?,
    @Json(name = "type")
    val type: Int?,
    @Json(name = "verified")
    val verified: Boolean?,
    @Json(name = "verified_type")
    val verifiedType: Int?,
    @Json(name = "member_count")
    val memberCount: Int = 0
) {
    /**
     * With isStranger true, id, idstr, name, screen_name and remark get fixed values, so every
     * such call yields the same identity, while the group name and the other fields still come
     * from this object.
     */
    fun transform(isStranger: Boolean = false): MessageGroupUser {
        val user = MessageGroupUser()
        user.id = if (isStranger) 1 else id
        user.idstr = if (isStranger) "0000000001" else idstr
        user.setCreator(creator)
        user.setGroup_name(name)
        user.name = if (isStranger) "未关注人私信" else name
        user.screen_name = if (isStranger) "未关注人私信" else name
        user.remark = if (isStranger.not()) remark else "未关注人私信"
        user.set_top_user(isTopUser ?: false)
        user.is_blocked = isBlocked ?: false
        user.profile_url = profileUrl
        user.profile_image_url = profileImageUrl
        user.verified = verified ?: false
        user.verified_type = verifiedType ?: 0
        user.avatar_large = avatarLarge
        user.following = following ?: false
        user.follow_me = followMe ?: false
        user.setRound_avatar_large(roundAvatarLarge)
        user.setMember_count(memberCount)
        user.type = type ?: 0
        return user
    }
}
