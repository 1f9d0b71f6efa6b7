/*
 * Reads and writes MessageContact as a JSON object with the keys message, unread_count and user,
 * handing each value to an adapter taken from the Moshi instance. Decoding accepts the keys in any
 * order and skips unknown ones. It builds the object only after the closing brace, so a missing or
 * null field throws instead of giving a partial contact. Encoding writes the three keys in a fixed
 * order.
 */
package com.vellefen.international.ui.seamessagedirectmsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MessageContactJsonAdapter(moshi: Moshi) : JsonAdapter<MessageContact>() {

    /**
     * The position of each name here is the branch number matched in fromJson, so reordering these
     * strings changes which field a key fills.
     */
    private val options = JsonReader.Options.of("message", "unread_count", "user")

    private val contactMsgAdapter = moshi.adapter<ContactMsg>(ContactMsg::class.java, setOf(), "message")

    private val intAdapter = moshi.adapter<Int>(Int::class.java, setOf(), "unreadCount")

    private val contactUserAdapter = moshi.adapter<ContactUser>(ContactUser::class.java, setOf(), "user")


    override fun toString(): String {
        return StringBuilder(36)
                .append("GeneratedJsonAdapter(")
                .append("MessageContact")
                .append(')')
                .toString()
    }

    override fun fromJson(reader: JsonReader): MessageContact? {
        reader.beginObject()
        var message: ContactMsg? = null
        var unreadCount: Int? = null
        var user: ContactUser? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    message = contactMsgAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
                }
                // An explicit JSON null is rejected here, while an absent key is caught later by
                // missingProperty.
                1 -> unreadCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unreadCount", "unread_count", reader)
                2 -> {
                    user = contactUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user", "user", reader)
                }
                -1 -> {
                    // selectName returns -1 for unrecognised keys; both the name and the value
                    // must be skipped so the reader lands on the next pair.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return MessageContact(
                message ?: throw Util.missingProperty("message", "message", reader),
                unreadCount ?: throw Util.missingProperty("unreadCount", "unread_count", reader),
                user ?: throw Util.missingProperty("user", "user", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: MessageContact?) {
        // Null input is refused rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        contactMsgAdapter.toJson(writer, value.message)
        writer.name("unread_count")
        intAdapter.toJson(writer, value.unreadCount)
        writer.name("user")
        contactUserAdapter.toJson(writer, value.user)
        writer.endObject()
    }
}
