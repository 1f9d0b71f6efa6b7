/*
 * Moshi adapter for Biz that reads a JSON object into two nullable strings and writes both keys
 * back in the same order. Key indexes from options drive the when branches, and unknown keys are
 * skipped.
 */
package com.vellefen.international.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BizJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Biz>() {

    /**
     * Index 0 is biz_id and 1 is containerid; reordering these names would swap the two fields on
     * read.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("biz_id", "containerid")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "bizId")

    override fun fromJson(reader: JsonReader): Biz {
        var bizId: String? = null
        var containerid: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> bizId = nullableStringAdapter.fromJson(reader)
                1 -> containerid = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // An unmatched key is dropped together with its value so the loop can go on.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Biz(
                bizId = bizId,
                containerid = containerid
        )
    }

    override fun toJson(writer: JsonWriter, value: Biz?) {
        // Null is rejected here; .nullSafe() is the way to write a nullable Biz.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("biz_id")
        nullableStringAdapter.toJson(writer, value.bizId)
        writer.name("containerid")
        nullableStringAdapter.toJson(writer, value.containerid)
        writer.endObject()
    }

    /**
     * 21 characters for "GeneratedJsonAdapter(", 3 for Biz and 1 for ")" give the capacity of 25.
     */
    override fun toString(): String = buildString(25) {
        append("GeneratedJsonAdapter(").append("Biz").append(')')
    }
}
