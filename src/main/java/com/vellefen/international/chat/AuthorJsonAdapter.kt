/*
 * Reads and writes Author as a JSON object with Moshi, mapping four snake_case keys to constructor
 * properties. fromJson matches each key by its index in options, so the order of names there must
 * match the when branches. Unknown keys are skipped, and a key seen twice keeps its last value.
 */
package com.vellefen.international.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AuthorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Author>() {

    /**
     * selectName returns the index in this list: 0 display_name, 1 id, 2 object_type, 3 url.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("display_name", "id", "object_type", "url")

    /**
     * One string adapter serves all four fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "displayName")

    override fun fromJson(reader: JsonReader): Author {
        var displayName: String? = null
        var id: String? = null
        var objectType: String? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> displayName = nullableStringAdapter.fromJson(reader)
                1 -> id = nullableStringAdapter.fromJson(reader)
                2 -> objectType = nullableStringAdapter.fromJson(reader)
                3 -> url = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Author(
                displayName = displayName,
                id = id,
                objectType = objectType,
                url = url
        )
    }

    override fun toJson(writer: JsonWriter, value: Author?) {
        if (value == null) {
            // A null Author is rejected instead of written as JSON null.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("display_name")
        nullableStringAdapter.toJson(writer, value.displayName)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("object_type")
        nullableStringAdapter.toJson(writer, value.objectType)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.endObject()
    }

    /**
     * Capacity 28 is the exact length: "GeneratedJsonAdapter(" is 21 characters, plus 6 for Author
     * and 1 for ")".
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Author").append(')')
    }
}
