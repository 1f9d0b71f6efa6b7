/*
 * Converts between JSON objects and GroupMessage values using Moshi's streaming reader and writer.
 * The options table maps each JSON key to an index. fromJson walks the object key by key, hands
 * each value to a shared typed adapter, and builds the message once the object closes. toJson
 * writes the same seventeen keys back in table order. Each delegate adapter is created once in the
 * constructor and reused on every call.
 */
package com.vellefen.international.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GroupMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GroupMessage>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches in
   * fromJson depend on this order. For example, adding a name before "id" would make "id" return
   * 7, and its value would land in the isImportant branch unless every later branch were
   * renumbered.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("appid",
      "at_all", "content", "from_uid", "from_user", "gid", "id", "is_important",
      "media_type", "msg_status", "recall_status", "sub_type", "template", "time",
      "type", "url_objects", "fids")

  /**
   * One adapter per value type is shared by all properties of that type. The last argument names
   * only the first such property, so atAll, isImportant, mediaType and the other Int fields also
   * use this adapter despite the "appid" label.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "appid")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "content")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "fromUid")

  private val nullableChatUserAdapter: JsonAdapter<ChatUser?> =
      moshi.adapter(ChatUser::class.java, emptySet(), "fromUser")

  private val nullableListOfChatUrlObjectAdapter: JsonAdapter<List<ChatUrlObject>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ChatUrlObject::class.java),
      emptySet(), "urlObjects")

  private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "fids")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("GroupMessage").append(')') }

  /**
   * Every local starts as null and stays null when its key is absent, so a bare {} yields a
   * message with all seventeen properties null. A key seen twice keeps the later value:
   * {"id":5,"id":7} gives id 7.
   */
  override fun fromJson(reader: JsonReader): GroupMessage? {
    reader.beginObject()
    var appid: Int? = null
    var atAll: Int? = null
    var content: String? = null
    var fromUid: Long? = null
    var fromUser: ChatUser? = null
    var gid: Long? = null
    var id: Long? = null
    var isImportant: Int? = null
    var mediaType: Int? = null
    var msgStatus: String? = null
    var recallStatus: Int? = null
    var subType: Int? = null
    var template: String? = null
    var time: Long? = null
    var type: Int? = null
    var urlObjects: List<ChatUrlObject>? = null
    var fids: List<Long>? = null
    while (reader.hasNext()) {
      // selectName matches the next key against options and returns its index. On -1 it does not
      // consume the key, which is why that branch must skip both the name and its value to keep
      // the reader aligned.
      when (reader.selectName(options)) {
        0 -> appid = nullableIntAdapter.fromJson(reader)
        1 -> atAll = nullableIntAdapter.fromJson(reader)
        2 -> content = nullableStringAdapter.fromJson(reader)
        3 -> fromUid = nullableLongAdapter.fromJson(reader)
        4 -> fromUser = nullableChatUserAdapter.fromJson(reader)
        5 -> gid = nullableLongAdapter.fromJson(reader)
        6 -> id = nullableLongAdapter.fromJson(reader)
        7 -> isImportant = nullableIntAdapter.fromJson(reader)
        8 -> mediaType = nullableIntAdapter.fromJson(reader)
        9 -> msgStatus = nullableStringAdapter.fromJson(reader)
        10 -> recallStatus = nullableIntAdapter.fromJson(reader)
        11 -> subType = nullableIntAdapter.fromJson(reader)
        12 -> template = nullableStringAdapter.fromJson(reader)
        13 -> time = nullableLongAdapter.fromJson(reader)
        14 -> type = nullableIntAdapter.fromJson(reader)
        15 -> urlObjects = nullableListOfChatUrlObjectAdapter.fromJson(reader)
        16 -> fids = nullableListOfLongAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The closing brace is consumed before the message is built, so every key, including skipped
    // ones, has been read when construction happens.
    reader.endObject()
    return GroupMessage(
        appid = appid,
        atAll = atAll,
        content = content,
        fromUid = fromUid,
        fromUser = fromUser,
        gid = gid,
        id = id,
        isImportant = isImportant,
        mediaType = mediaType,
        msgStatus = msgStatus,
        recallStatus = recallStatus,
        subType = subType,
        template = template,
        time = time,
        type = type,
        urlObjects = urlObjects,
        fids = fids
    )
  }

  /**
   * Writing needs a non-null value, so nullable messages must go through nullSafe(). Keys always
   * come out in the fixed order below, whatever order they arrived in. Null properties go to the
   * same adapters, and whether their keys appear then depends on the writer's serializeNulls
   * setting.
   */
  override fun toJson(writer: JsonWriter, value: GroupMessage?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appid")
    nullableIntAdapter.toJson(writer, value.appid)
    writer.name("at_all")
    nullableIntAdapter.toJson(writer, value.atAll)
    writer.name("content")
    nullableStringAdapter.toJson(writer, value.content)
    writer.name("from_uid")
    nullableLongAdapter.toJson(writer, value.fromUid)
    writer.name("from_user")
    nullableChatUserAdapter.toJson(writer, value.fromUser)
    writer.name("gid")
    nullableLongAdapter.toJson(writer, value.gid)
    writer.name("id")
    nullableLongAdapter.toJson(writer, value.id)
    writer.name("is_important")
    nullableIntAdapter.toJson(writer, value.isImportant)
    writer.name("media_type")
    nullableIntAdapter.toJson(writer, value.mediaType)
    writer.name("msg_status")
    nullableStringAdapter.toJson(writer, value.msgStatus)
    writer.name("recall_status")
    nullableIntAdapter.toJson(writer, value.recallStatus)
    writer.name("sub_type")
    nullableIntAdapter.toJson(writer, value.subType)
    writer.name("template")
    nullableStringAdapter.toJson(writer, value.template)
    writer.name("time")
    nullableLongAdapter.toJson(writer, value.time)
    writer.name("type")
    nullableIntAdapter.toJson(writer, value.type)
    writer.name("url_objects")
    nullableListOfChatUrlObjectAdapter.toJson(writer, value.urlObjects)
    writer.name("fids")
    nullableListOfLongAdapter.toJson(writer, value.fids)
    writer.endObject()
  }
}
