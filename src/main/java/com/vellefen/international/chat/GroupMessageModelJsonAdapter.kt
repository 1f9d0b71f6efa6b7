/*
 * Reads and writes GroupMessageModel as a JSON object with four keys. The message array goes to a
 * list adapter, which resolves the GroupMessage element adapter from the same Moshi instance.
 * Unknown keys are skipped, and absent ones leave their property null.
 */
package com.vellefen.international.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GroupMessageModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GroupMessageModel>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("last_read_mid", "messages", "result", "ts")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "lastReadMid")

  /**
   * The list type is built from List and GroupMessage, so each array element is decoded by the
   * adapter Moshi supplies for GroupMessage. An absent "messages" key leaves messages null rather
   * than empty.
   */
  private val nullableListOfGroupMessageAdapter: JsonAdapter<List<GroupMessage?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GroupMessage::class.java),
      emptySet(), "messages")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "result")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "ts")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("GroupMessageModel").append(')') }

  override fun fromJson(reader: JsonReader): GroupMessageModel? {
    reader.beginObject()
    var lastReadMid: Long? = null
    var messages: List<GroupMessage?>? = null
    var result: Boolean? = null
    var ts: Int? = null
    while (reader.hasNext()) {
      // Indices 0 to 3 follow the order of options, and -1 marks a key outside that table, such as
      // an unexpected "code". Both the name and the value of such a key are skipped.
      when (reader.selectName(options)) {
        0 -> lastReadMid = nullableLongAdapter.fromJson(reader)
        1 -> messages = nullableListOfGroupMessageAdapter.fromJson(reader)
        2 -> result = nullableBooleanAdapter.fromJson(reader)
        3 -> ts = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GroupMessageModel(
        lastReadMid = lastReadMid,
        messages = messages,
        result = result,
        ts = ts
    )
  }

  /**
   * Throws on a null model; otherwise it writes all four keys in table order.
   */
  override fun toJson(writer: JsonWriter, value: GroupMessageModel?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("last_read_mid")
    nullableLongAdapter.toJson(writer, value.lastReadMid)
    writer.name("messages")
    nullableListOfGroupMessageAdapter.toJson(writer, value.messages)
    writer.name("result")
    nullableBooleanAdapter.toJson(writer, value.result)
    writer.name("ts")
    nullableIntAdapter.toJson(writer, value.ts)
    writer.endObject()
  }
}
