/*
 * Converts a decoded direct-message contact into a MessageUser, copying the unread count and
 * converting the nested message and user with their own transform calls.
 */
package com.vellefen.international.ui.seamessagedirectmsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.vellefen.international.model.sina.MessageUser

@JsonClass(generateAdapter = true)
class MessageContact(
        @Json(name = "message")
        val message: ContactMsg,
        @Json(name = "unread_count")
        val unreadCount: Int,
        @Json(name = "user")
        val user: ContactUser
) {
    /**
     * isStranger reaches only the user conversion, not the message one.
     */
    fun transform(isStranger: Boolean = false): MessageUser {
        return MessageUser().apply {
            direct_message = message.transform()
            user = this@MessageContact.user.transform(isStranger = isStranger)
            unread_count = unreadCount
        }
    }
}
