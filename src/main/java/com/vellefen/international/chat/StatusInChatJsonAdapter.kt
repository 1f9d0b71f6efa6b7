/*
 * Reads and writes StatusInChat as a two-key JSON object. fromJson collects "id" as a Long and
 * "text" as a String, skips any other key, then builds the object; toJson emits both keys in that
 * same order.
 */
package com.vellefen.international.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StatusInChatJsonAdapter(
    moshi: Moshi
): JsonAdapter<StatusInChat>() {
    /**
     * Index 0 is "id" and 1 is "text", matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "text")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "text")

    /**
     * 34 = 21 for "GeneratedJsonAdapter(", 12 for "StatusInChat" and 1 for ")".
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("StatusInChat").append(')')
    }

    override fun fromJson(reader: JsonReader): StatusInChat {
        // A missing key leaves its value null, and a repeated key keeps the last value read.
        var id: Long? = null
        var text: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableLongAdapter.fromJson(reader)
                1 -> text = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StatusInChat(
                id = id,
                text = text
        )
    }

    override fun toJson(writer: JsonWriter, value: StatusInChat?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // A null id or text still has its name written; the writer's serializeNulls setting
        // decides whether the pair appears.
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value.id)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value.text)
        writer.endObject()
    }
}
