/*
 * Converts between JSON objects and ObjInfo. fromJson fills ten nullable locals from known
 * snake_case keys and builds one ObjInfo after the object closes, and toJson writes the same ten
 * keys back in a fixed order. Three shared Moshi adapters, one per value type, do all per-field
 * reading and writing.
 */
package com.vellefen.international.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ObjInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ObjInfo>() {
    /**
     * selectName returns a key's position in this list. For example "trusted_state" is 6, so
     * branch 6 fills trustedState; adding or reordering a key means renumbering the when branches
     * to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("description",
            "ext_status", "last_modified", "result", "title", "transcode", "trusted_state", "type",
            "url_long", "url_short")

    /**
     * One adapter serves all four String fields; the name passed is only the first field that uses
     * it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "description")

    /**
     * Shared by all five Int fields, last_modified included; a number with a fraction or outside
     * Int range makes the read fail.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "extStatus")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "result")

    /**
     * 29 is the exact length: 21 for "GeneratedJsonAdapter(", 7 for "ObjInfo" and 1 for ")".
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("ObjInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): ObjInfo {
        // Each slot starts null, so a key missing from the JSON leaves that property null in the
        // result.
        var description: String? = null
        var extStatus: Int? = null
        var lastModified: Int? = null
        var result: Boolean? = null
        var title: String? = null
        var transcode: Int? = null
        var trustedState: Int? = null
        var type: Int? = null
        var urlLong: String? = null
        var urlShort: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 without consuming an unmatched name, which is why that branch
            // calls skipName before skipValue; a key seen twice overwrites the earlier read, so
            // the last one wins.
            when (reader.selectName(options)) {
                0 -> description = nullableStringAdapter.fromJson(reader)
                1 -> extStatus = nullableIntAdapter.fromJson(reader)
                2 -> lastModified = nullableIntAdapter.fromJson(reader)
                3 -> result = nullableBooleanAdapter.fromJson(reader)
                4 -> title = nullableStringAdapter.fromJson(reader)
                5 -> transcode = nullableIntAdapter.fromJson(reader)
                6 -> trustedState = nullableIntAdapter.fromJson(reader)
                7 -> type = nullableIntAdapter.fromJson(reader)
                8 -> urlLong = nullableStringAdapter.fromJson(reader)
                9 -> urlShort = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ObjInfo(
                description = description,
                extStatus = extStatus,
                lastModified = lastModified,
                result = result,
                title = title,
                transcode = transcode,
                trustedState = trustedState,
                type = type,
                urlLong = urlLong,
                urlShort = urlShort
        )
    }

    override fun toJson(writer: JsonWriter, value: ObjInfo?) {
        // Rejects a null top-level value instead of writing JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All ten names are written even for null properties; whether those pairs appear as null
        // or are dropped follows the writer's serializeNulls setting.
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("ext_status")
        nullableIntAdapter.toJson(writer, value.extStatus)
        writer.name("last_modified")
        nullableIntAdapter.toJson(writer, value.lastModified)
        writer.name("result")
        nullableBooleanAdapter.toJson(writer, value.result)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("transcode")
        nullableIntAdapter.toJson(writer, value.transcode)
        writer.name("trusted_state")
        nullableIntAdapter.toJson(writer, value.trustedState)
        writer.name("type")
        nullableIntAdapter.toJson(writer, value.type)
        writer.name("url_long")
        nullableStringAdapter.toJson(writer, value.urlLong)
        writer.name("url_short")
        nullableStringAdapter.toJson(writer, value.urlShort)
        writer.endObject()
    }
}
