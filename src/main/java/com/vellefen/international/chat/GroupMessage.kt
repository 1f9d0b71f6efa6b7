/*
 * Decodes a group chat message from JSON and converts it into a DirectGroupMessage. transform
 * copies the id, formats the seconds timestamp as a GMT string, fills sender and text with
 * fallbacks and flags some messages with a special type.
 */
package com.vellefen.international.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.vellefen.international.model.DirectGroupMessage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@JsonClass(generateAdapter = true)
class GroupMessage(
        @Json(name = "appid")
        val appid: Int?,
        @Json(name = "at_all")
        val atAll: Int?,
        @Json(name = "content")
        val content: String?,
        @Json(name = "from_uid")
        val fromUid: Long?,
        @Json(name = "from_user")
        val fromUser: ChatUser?,
        @Json(name = "gid")
        val gid: Long?,
        @Json(name = "id")
        val id: Long?,
        @Json(name = "is_important")
        val isImportant: Int?,
        @Json(name = "media_type")
        val mediaType: Int?,
        @Json(name = "msg_status")
        val msgStatus: String?,
        @Json(name = "recall_status")
        val recallStatus: Int?,
        @Json(name = "sub_type")
        val subType: Int?,
        @Json(name = "template")
        val template: String?,
        @Json(name = "time")
        val time: Long?,
        @Json(name = "type")
        val type: Int?,
        @Json(name = "url_objects")
        val urlObjects: List<ChatUrlObject>?,
        @Json(name = "fids")
        val fids: List<Long>?,
) {

    /**
     * Returns null when id is missing, so callers must handle skipped messages.
     */
    fun transform(): DirectGroupMessage? {
        val msg = DirectGroupMessage(true)
        msg.id = id ?: return null
        time?.let {
            val timestamp: Long = it
            // time is in seconds; multiplying by 1000 gives the milliseconds Date expects, e.g. 90
            // becomes 90000.
            val date = Date(timestamp * 1000)
            // English locale and GMT zone are fixed, so the text does not vary with device
            // settings.
            val format = SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH)
            format.timeZone = TimeZone.getTimeZone("GMT")
            msg.created_at = format.format(date)
        }
        msg.sender_id = fromUid ?: 0L
        msg.sender = fromUser?.transform()
        msg.text = content.orEmpty()
        // Only the first fid is kept, as a string; an empty or absent list leaves null.
        msg.att_fid = fids?.firstOrNull()?.toString()
        // Type 322, text containing the fixed marker phrase, or any non-empty template each set
        // dmType to 2.
        if (type == 322 || msg.text.contains("撤回了一条消息") || !template.isNullOrEmpty()) {
            msg.dmType = 2
        }
        return msg
    }
}
