/*
 * Converts between JSON and SubSubObject, and is the adapter that SubObject's "object" key
 * reaches. fromJson reads eleven known keys into locals by their index in options, hands "author"
 * and "biz" to Moshi-supplied Author and Biz adapters so those nested objects are parsed in the
 * same pass, skips the rest and builds the result. toJson writes the eleven keys back in options
 * order.
 */
package com.vellefen.international.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SubSubObjectJsonAdapter(
    moshi: Moshi
): JsonAdapter<SubSubObject>() {
    /**
     * Index order must match the when branches; for example "toolbar_hidden" is 9 and "url" is 10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("author", "biz", "create_at",
            "display_name", "id", "object_type", "scheme", "summary", "target_url", "toolbar_hidden",
            "url")

    /**
     * Resolved from Moshi by type, so how an author or biz object is read is decided by those
     * adapters.
     */
    private val nullableAuthorAdapter: JsonAdapter<Author?> =
            moshi.adapter(Author::class.java, emptySet(), "author")

    private val nullableBizAdapter: JsonAdapter<Biz?> = moshi.adapter(Biz::class.java, emptySet(),
            "biz")

    /**
     * One adapter covers all eight String fields, including id, which here is a String while
     * StatusInChat reads its id as a Long.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "createAt")

    /**
     * Only toolbar_hidden uses it; a number with a fraction or outside Int range fails the read.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "toolbarHidden")

    /**
     * 34 = 21 for "GeneratedJsonAdapter(", 12 for "SubSubObject" and 1 for ")".
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("SubSubObject").append(')')
    }

    override fun fromJson(reader: JsonReader): SubSubObject {
        // Absent keys leave their slot null, and the SubSubObject is built whichever keys
        // appeared.
        var author: Author? = null
        var biz: Biz? = null
        var createAt: String? = null
        var displayName: String? = null
        var id: String? = null
        var objectType: String? = null
        var scheme: String? = null
        var summary: String? = null
        var targetUrl: String? = null
        var toolbarHidden: Int? = null
        var url: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means the name was not matched and is still pending, so the fallback consumes the
            // name, then its value; duplicate keys overwrite earlier reads.
            when (reader.selectName(options)) {
                0 -> author = nullableAuthorAdapter.fromJson(reader)
                1 -> biz = nullableBizAdapter.fromJson(reader)
                2 -> createAt = nullableStringAdapter.fromJson(reader)
                3 -> displayName = nullableStringAdapter.fromJson(reader)
                4 -> id = nullableStringAdapter.fromJson(reader)
                5 -> objectType = nullableStringAdapter.fromJson(reader)
                6 -> scheme = nullableStringAdapter.fromJson(reader)
                7 -> summary = nullableStringAdapter.fromJson(reader)
                8 -> targetUrl = nullableStringAdapter.fromJson(reader)
                9 -> toolbarHidden = nullableIntAdapter.fromJson(reader)
                10 -> url = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SubSubObject(
                author = author,
                biz = biz,
                createAt = createAt,
                displayName = displayName,
                id = id,
                objectType = objectType,
                scheme = scheme,
                summary = summary,
                targetUrl = targetUrl,
                toolbarHidden = toolbarHidden,
                url = url
        )
    }

    override fun toJson(writer: JsonWriter, value: SubSubObject?) {
        // Rejects a null top-level value instead of writing JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // author and biz are written through the same adapters that read them. Whether a null
        // property's pair is kept or dropped follows the writer's serializeNulls setting.
        writer.name("author")
        nullableAuthorAdapter.toJson(writer, value.author)
        writer.name("biz")
        nullableBizAdapter.toJson(writer, value.biz)
        writer.name("create_at")
        nullableStringAdapter.toJson(writer, value.createAt)
        writer.name("display_name")
        nullableStringAdapter.toJson(writer, value.displayName)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("object_type")
        nullableStringAdapter.toJson(writer, value.objectType)
        writer.name("scheme")
        nullableStringAdapter.toJson(writer, value.scheme)
        writer.name("summary")
        nullableStringAdapter.toJson(writer, value.summary)
        writer.name("target_url")
        nullableStringAdapter.toJson(writer, value.targetUrl)
        writer.name("toolbar_hidden")
        nullableIntAdapter.toJson(writer, value.toolbarHidden)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
