/*
 * Converts ChatUrlObject to and from JSON with Moshi, using one adapter per value type rather than
 * one per field. fromJson starts every property at null, fills those whose keys appear, and skips
 * the rest. The nested ObjInfo, SubObject and StatusInChat values are handed to adapters taken
 * from the same Moshi instance. toJson writes all fifteen keys in the same order as options, and
 * throws on a null ChatUrlObject.
 */
package com.vellefen.international.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChatUrlObjectJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatUrlObject>() {

    /**
     * selectName returns the position in this list, so each when branch in fromJson depends on it;
     * for example "object" is index 8 and fills subObject.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("asso_like_count", "card_info_un_integrity",
            "follower_count", "info", "isActionType", "like_count", "object_id", "page_id", "object",
            "status", "search_topic_count", "search_topic_read_count", "super_topic_photo_count",
            "super_topic_status_count", "url_ori")

    /**
     * javaObjectType asks for boxed Integer, so a JSON null gives a null Int; this one adapter
     * serves all seven count fields.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "assoLikeCount")

    /**
     * Boxed Boolean again, shared by cardInfoUnIntegrity and isActionType.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "cardInfoUnIntegrity")

    /**
     * The nested adapters come from the Moshi instance passed to the constructor, so it must be
     * able to supply adapters for these three types.
     */
    private val nullableObjInfoAdapter: JsonAdapter<ObjInfo?> = moshi.adapter(ObjInfo::class.java,
            emptySet(), "info")

    /**
     * Shared by objectId, pageId and urlOri.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "objectId")

    private val nullableSubObjectAdapter: JsonAdapter<SubObject?> = moshi.adapter(SubObject::class.java,
            emptySet(), "subObject")

    private val nullableStatusInChatAdapter: JsonAdapter<StatusInChat?> = moshi.adapter(StatusInChat::class.java,
            emptySet(), "status")

    /**
     * A key absent from the JSON leaves its local null, and that null goes straight into the
     * constructor.
     */
    override fun fromJson(reader: JsonReader): ChatUrlObject {
        var assoLikeCount: Int? = null
        var cardInfoUnIntegrity: Boolean? = null
        var followerCount: Int? = null
        var info: ObjInfo? = null
        var isActionType: Boolean? = null
        var likeCount: Int? = null
        var objectId: String? = null
        var pageId: String? = null
        var subObject: SubObject? = null
        var status: StatusInChat? = null
        var searchTopicCount: Int? = null
        var searchTopicReadCount: Int? = null
        var superTopicPhotoCount: Int? = null
        var superTopicStatusCount: Int? = null
        var urlOri: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Example: key "status" gives 9 and is read by the StatusInChat adapter; key
            // "search_topic_count" gives 10 and is read as an Int.
            when (reader.selectName(options)) {
                0 -> assoLikeCount = nullableIntAdapter.fromJson(reader)
                1 -> cardInfoUnIntegrity = nullableBooleanAdapter.fromJson(reader)
                2 -> followerCount = nullableIntAdapter.fromJson(reader)
                3 -> info = nullableObjInfoAdapter.fromJson(reader)
                4 -> isActionType = nullableBooleanAdapter.fromJson(reader)
                5 -> likeCount = nullableIntAdapter.fromJson(reader)
                6 -> objectId = nullableStringAdapter.fromJson(reader)
                7 -> pageId = nullableStringAdapter.fromJson(reader)
                8 -> subObject = nullableSubObjectAdapter.fromJson(reader)
                9 -> status = nullableStatusInChatAdapter.fromJson(reader)
                10 -> searchTopicCount = nullableIntAdapter.fromJson(reader)
                11 -> searchTopicReadCount = nullableIntAdapter.fromJson(reader)
                12 -> superTopicPhotoCount = nullableIntAdapter.fromJson(reader)
                13 -> superTopicStatusCount = nullableIntAdapter.fromJson(reader)
                14 -> urlOri = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Must follow the loop so the reader leaves the object closed for any enclosing adapter.
        reader.endObject()
        return ChatUrlObject(
                assoLikeCount = assoLikeCount,
                cardInfoUnIntegrity = cardInfoUnIntegrity,
                followerCount = followerCount,
                info = info,
                isActionType = isActionType,
                likeCount = likeCount,
                objectId = objectId,
                pageId = pageId,
                subObject = subObject,
                status = status,
                searchTopicCount = searchTopicCount,
                searchTopicReadCount = searchTopicReadCount,
                superTopicPhotoCount = superTopicPhotoCount,
                superTopicStatusCount = superTopicStatusCount,
                urlOri = urlOri
        )
    }

    override fun toJson(writer: JsonWriter, value: ChatUrlObject?) {
        // Writing null is left to a .nullSafe() wrapper around this adapter.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options order, so output reads back through the same indexes.
        writer.beginObject()
        writer.name("asso_like_count")
        nullableIntAdapter.toJson(writer, value.assoLikeCount)
        writer.name("card_info_un_integrity")
        nullableBooleanAdapter.toJson(writer, value.cardInfoUnIntegrity)
        writer.name("follower_count")
        nullableIntAdapter.toJson(writer, value.followerCount)
        writer.name("info")
        nullableObjInfoAdapter.toJson(writer, value.info)
        writer.name("isActionType")
        nullableBooleanAdapter.toJson(writer, value.isActionType)
        writer.name("like_count")
        nullableIntAdapter.toJson(writer, value.likeCount)
        writer.name("object_id")
        nullableStringAdapter.toJson(writer, value.objectId)
        writer.name("page_id")
        nullableStringAdapter.toJson(writer, value.pageId)
        // The subObject property goes out under the JSON key "object", matching index 8 on read.
        writer.name("object")
        nullableSubObjectAdapter.toJson(writer, value.subObject)
        writer.name("status")
        nullableStatusInChatAdapter.toJson(writer, value.status)
        writer.name("search_topic_count")
        nullableIntAdapter.toJson(writer, value.searchTopicCount)
        writer.name("search_topic_read_count")
        nullableIntAdapter.toJson(writer, value.searchTopicReadCount)
        writer.name("super_topic_photo_count")
        nullableIntAdapter.toJson(writer, value.superTopicPhotoCount)
        writer.name("super_topic_status_count")
        nullableIntAdapter.toJson(writer, value.superTopicStatusCount)
        writer.name("url_ori")
        nullableStringAdapter.toJson(writer, value.urlOri)
        writer.endObject()
    }

    /**
     * Capacity 35 is 21 for "GeneratedJsonAdapter(", 13 for ChatUrlObject and 1 for ")".
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ChatUrlObject").append(')')
    }
}
