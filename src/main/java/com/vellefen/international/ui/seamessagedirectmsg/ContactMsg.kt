/*
 * Holds one direct-message record as Moshi decodes it from JSON, with each property bound to a
 * snake_case key by @Json, and converts it into the app's DirectMessage model through transform.
 */
package com.vellefen.international.ui.seamessagedirectmsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.vellefen.international.model.sina.DirectMessage

@JsonClass(generateAdapter = true)
class ContactMsg(
    @Json(name = "created_at")
    val createdAt: String?,
    @Json(name = "id")
    val id: Long,
    @Json(name = "mid")
    val mid: String?,
    @Json(name = "recipient_id")
    val recipientId: Long,
    @Json(name = "recipient_screen_name")
    val recipientScreenName: String?,
    @Json(name = "sender_id")
    val senderId: Long,
    @Json(name = "sender_screen_name")
    val senderScreenName: String?,
    @Json(name = "dm_type")
    val dmType: Int?,
    @Json(name = "att_ids")
    val attIds: List<Long>?,
    @Json(name = "burn_time")
    val burnTime: Int?,
    @Json(name = "group_chat_message_type")
    val groupChatMessageType: Int?,
    @Json(name = "idstr")
    val idstr: String?,
    @Json(name = "media_type")
    val mediaType: Int?,
    @Json(name = "text")
    val text: String?
) {
    /**
     * Copies only the id, sender and recipient ids, text and creation time, so attachments, media
     * type, burn time and the other decoded fields never reach the DirectMessage.
     */
    fun transform(): DirectMessage {
        val message = DirectMessage()
        message.id = id
        message.sender_id = senderId
        message.recipient_id = recipientId
        message.setText(text)
        message.created_at = createdAt
        return message

    }
}
