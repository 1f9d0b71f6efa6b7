/*
 * Converts Image to and from a JSON object with height, url and width. All three are read and
 * written as strings through one shared adapter.
 */
package com.vellefen.international.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ImageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Image>() {
  private val options: JsonReader.Options = JsonReader.Options.of("height", "url", "width")

  /**
   * The string reader also accepts a JSON number and returns its text, so {"height":120} yields
   * height "120". Writing then emits it as the JSON string "120", not a number.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "height")

  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Image").append(')') }

  override fun fromJson(reader: JsonReader): Image? {
    reader.beginObject()
    var height: String? = null
    var url: String? = null
    var width: String? = null
    while (reader.hasNext()) {
      // Keys in any order are matched to indices 0, 1 and 2. Anything else is skipped, and missing
      // keys leave the matching property null.
      when (reader.selectName(options)) {
        0 -> height = nullableStringAdapter.fromJson(reader)
        1 -> url = nullableStringAdapter.fromJson(reader)
        2 -> width = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Image(
        height = height,
        url = url,
        width = width
    )
  }

  override fun toJson(writer: JsonWriter, value: Image?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("height")
    nullableStringAdapter.toJson(writer, value.height)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.name("width")
    nullableStringAdapter.toJson(writer, value.width)
    writer.endObject()
  }
}
