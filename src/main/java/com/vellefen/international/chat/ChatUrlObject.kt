/*
 * Moshi model with seven counts, two flags, three strings and three nested objects (ObjInfo,
 * SubObject, StatusInChat); every property is nullable.
 */
package com.vellefen.international.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Some property names differ from their keys: JSON "object" becomes subObject, so the adapter must
 * use the annotated names.
 */
@JsonClass(generateAdapter = true)
class ChatUrlObject(
    @Json(name = "asso_like_count")
    val assoLikeCount: Int?,
    @Json(name = "card_info_un_integrity")
    val cardInfoUnIntegrity: Boolean?,
    @Json(name = "follower_count")
    val followerCount: Int?,
    @Json(name = "info")
    val info: ObjInfo?,
    @Json(name = "isActionType")
    val isActionType: Boolean?,
    @Json(name = "like_count")
    val likeCount: Int?,
    @Json(name = "object_id")
    val objectId: String?,
    @Json(name = "page_id")
    val pageId: String?,
    @Json(name = "object")
    val subObject: SubObject?,
    @Json(name = "status")
    val status: StatusInChat?,
    @Json(name = "search_topic_count")
    val searchTopicCount: Int?,
    @Json(name = "search_topic_read_count")
    val searchTopicReadCount: Int?,
    @Json(name = "super_topic_photo_count")
    val superTopicPhotoCount: Int?,
    @Json(name = "super_topic_status_count")
    val superTopicStatusCount: Int?,
    @Json(name = "url_ori")
    val urlOri: String?
)
