/*
 * Defines the JSON shape of a direct message and converts it into the DirectGroupMessage model.
 * Keys map to properties through @Json names, and sender and recipient hold nested ChatUser
 * objects of the form ChatUserJsonAdapter reads.
 */
package com.vellefen.international.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.vellefen.international.model.DirectGroupMessage

@JsonClass(generateAdapter = true)
class DMessage(
    @Json(name = "att_ids")
    val attIds: List<Long>?,

    @Json(name = "burn_time")
    val burnTime: Int?,

    @Json(name = "created_at")
    val createdAt: String?,

    @Json(name = "dm_type")
    val dmType: Int?,

    @Json(name = "id")
    val id: Long?,

    @Json(name = "idstr")
    val idstr: String?,

    @Json(name = "ip")
    val ip: Int?,

    @Json(name = "isLargeDm")
    val isLargeDm: Boolean?,

    @Json(name = "matchKeyword")
    val matchKeyword: Boolean?,

    @Json(name = "media_type")
    val mediaType: Int?,

    @Json(name = "mid")
    val mid: String?,

    @Json(name = "msg_status")
    val msgStatus: Int?,

    @Json(name = "oriImageId")
    val oriImageId: Int?,

    @Json(name = "pushToMPS")
    val pushToMPS: Boolean?,

    @Json(name = "recall_status")
    val recallStatus: Int?,

    @Json(name = "receiver_box_type")
    val receiverBoxType: String?,

    @Json(name = "recipient")
    val recipient: ChatUser?,

    @Json(name = "recipient_id")
    val recipientId: Long?,

    @Json(name = "recipient_screen_name")
    val recipientScreenName: String?,

    @Json(name = "sender")
    val sender: ChatUser?,

    @Json(name = "sender_id")
    val senderId: Long?,

    @Json(name = "sender_screen_name")
    val senderScreenName: String?,

    @Json(name = "sender_trash_user")
    val senderTrashUser: Int?,

    @Json(name = "source")
    val source: String?,

    @Json(name = "status_id")
    val statusId: Int?,

    @Json(name = "sub_type")
    val subType: Int?,

    @Json(name = "sys_type")
    val sysType: Int?,

    @Json(name = "text")
    val text: String?,

    @Json(name = "topublic")
    val topublic: Boolean?,

    @Json(name = "url_objects")
    val urlObjects: List<ChatUrlObject>?,
) {
    fun transform(): DirectGroupMessage? {
        val dm = DirectGroupMessage(true)
        // A message without an id makes transform return null rather than a half-filled object.
        // The early return comes after construction, so that instance is discarded.
        dm.id = id ?: return null
        dm.created_at = createdAt
        dm.sender_id = senderId ?: 0L
        dm.recipient_id = recipientId ?: 0L
        // Absent text becomes an empty string, so setText never receives null.
        dm.setText(text ?: "")
        dm.setSender(sender?.transform())

        // Only the first attachment id is kept, as decimal text: [901, 902] passes "901". An empty
        // or absent att_ids list passes null.
        dm.setAtt_fid(attIds?.firstOrNull()?.toString())
        return dm
    }
}
