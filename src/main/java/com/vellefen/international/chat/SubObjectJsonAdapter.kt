/*
 * Converts between JSON and SubObject. fromJson walks the object once, using each recognised key's
 * position in options to pick which local to fill and which of five type adapters reads it. It
 * skips unknown keys and builds the SubObject after endObject. The "object" key goes to the
 * SubSubObject adapter, so the nested object and everything inside it is parsed in the same reader
 * pass. toJson writes the fifteen keys back in the order of options.
 */
package com.vellefen.international.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SubObjectJsonAdapter(
    moshi: Moshi
): JsonAdapter<SubObject>() {
    /**
     * These fifteen positions drive the when in fromJson. "object" sits at index 8, so branch 8
     * fills sSubObject; keep this list and the branch numbers in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("act_status", "activate_status",
            "containerid", "is_longtext", "last_modified", "object_domain_id", "object_id",
            "object_type", "object", "request_oid", "safe_status", "show_status", "timestamp",
            "uuid", "uuidstr")

    /**
     * Serves all ten String fields, including last_modified and uuidstr; the field name given is
     * only the first that uses it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "actStatus")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "isLongtext")

    private val nullableSubSubObjectAdapter: JsonAdapter<SubSubObject?> =
            moshi.adapter(SubSubObject::class.java, emptySet(), "sSubObject")

    /**
     * Only safe_status is read as Int; act_status and show_status stay strings.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "safeStatus")

    /**
     * Used for both timestamp and uuid, while uuidstr goes through the String adapter. A number
     * with a fraction or beyond Long range fails the read.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "timestamp")

    /**
     * 31 = 21 for "GeneratedJsonAdapter(", 9 for "SubObject" and 1 for ")".
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("SubObject").append(')')
    }

    override fun fromJson(reader: JsonReader): SubObject {
        // All fifteen slots start null, and any key missing from the JSON stays null in the built
        // SubObject.
        var actStatus: String? = null
        var activateStatus: String? = null
        var containerid: String? = null
        var isLongtext: Boolean? = null
        var lastModified: String? = null
        var objectDomainId: String? = null
        var objectId: String? = null
        var objectType: String? = null
        var sSubObject: SubSubObject? = null
        var requestOid: String? = null
        var safeStatus: Int? = null
        var showStatus: String? = null
        var timestamp: Long? = null
        var uuid: Long? = null
        var uuidstr: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An unmatched name comes back as -1 and stays unconsumed, which is why the fallback
            // skips the name and then its value, including any nested structure; a duplicate key
            // simply overwrites the earlier read.
            when (reader.selectName(options)) {
                0 -> actStatus = nullableStringAdapter.fromJson(reader)
                1 -> activateStatus = nullableStringAdapter.fromJson(reader)
                2 -> containerid = nullableStringAdapter.fromJson(reader)
                3 -> isLongtext = nullableBooleanAdapter.fromJson(reader)
                4 -> lastModified = nullableStringAdapter.fromJson(reader)
                5 -> objectDomainId = nullableStringAdapter.fromJson(reader)
                6 -> objectId = nullableStringAdapter.fromJson(reader)
                7 -> objectType = nullableStringAdapter.fromJson(reader)
                8 -> sSubObject = nullableSubSubObjectAdapter.fromJson(reader)
                9 -> requestOid = nullableStringAdapter.fromJson(reader)
                10 -> safeStatus = nullableIntAdapter.fromJson(reader)
                11 -> showStatus = nullableStringAdapter.fromJson(reader)
                12 -> timestamp = nullableLongAdapter.fromJson(reader)
                13 -> uuid = nullableLongAdapter.fromJson(reader)
                14 -> uuidstr = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SubObject(
                actStatus = actStatus,
                activateStatus = activateStatus,
                containerid = containerid,
                isLongtext = isLongtext,
                lastModified = lastModified,
                objectDomainId = objectDomainId,
                objectId = objectId,
                objectType = objectType,
                sSubObject = sSubObject,
                requestOid = requestOid,
                safeStatus = safeStatus,
                showStatus = showStatus,
                timestamp = timestamp,
                uuid = uuid,
                uuidstr = uuidstr
        )
    }

    override fun toJson(writer: JsonWriter, value: SubObject?) {
        // Rejects a null top-level value rather than emitting JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("act_status")
        nullableStringAdapter.toJson(writer, value.actStatus)
        writer.name("activate_status")
        nullableStringAdapter.toJson(writer, value.activateStatus)
        writer.name("containerid")
        nullableStringAdapter.toJson(writer, value.containerid)
        writer.name("is_longtext")
        nullableBooleanAdapter.toJson(writer, value.isLongtext)
        writer.name("last_modified")
        nullableStringAdapter.toJson(writer, value.lastModified)
        writer.name("object_domain_id")
        nullableStringAdapter.toJson(writer, value.objectDomainId)
        writer.name("object_id")
        nullableStringAdapter.toJson(writer, value.objectId)
        writer.name("object_type")
        nullableStringAdapter.toJson(writer, value.objectType)
        // The nested object is written through the same SubSubObject adapter that fromJson reads
        // it with, so both directions use one adapter.
        writer.name("object")
        nullableSubSubObjectAdapter.toJson(writer, value.sSubObject)
        writer.name("request_oid")
        nullableStringAdapter.toJson(writer, value.requestOid)
        writer.name("safe_status")
        nullableIntAdapter.toJson(writer, value.safeStatus)
        writer.name("show_status")
        nullableStringAdapter.toJson(writer, value.showStatus)
        writer.name("timestamp")
        nullableLongAdapter.toJson(writer, value.timestamp)
        writer.name("uuid")
        nullableLongAdapter.toJson(writer, value.uuid)
        writer.name("uuidstr")
        nullableStringAdapter.toJson(writer, value.uuidstr)
        writer.endObject()
    }
}
