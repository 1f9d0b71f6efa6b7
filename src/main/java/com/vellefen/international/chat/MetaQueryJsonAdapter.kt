/*
 * Converts MetaQuery to and from JSON, requiring fid and fidstr to be present and non-null while
 * the other seven properties may be missing or null. Values are collected into nullable locals
 * during the key loop. The two required ones are checked again when the constructor is called, so
 * a failure can come either from a JSON null or from an absent key.
 */
package com.vellefen.international.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MetaQueryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MetaQuery>() {
  private val options: JsonReader.Options = JsonReader.Options.of("extension", "fid",
      "fidstr", "fileType", "filename", "filesize", "soundtime", "tid", "tovfid")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "extension")

  /**
   * Resolved from the primitive long type, unlike the boxed type used for tid, matching the
   * non-null fid property.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "fid")

  /**
   * Typed as non-null String for fidstr. The nullable adapter for the same class serves extension,
   * filename and soundtime.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "fidstr")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "fileType")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "tid")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("MetaQuery").append(')') }

  override fun fromJson(reader: JsonReader): MetaQuery? {
    reader.beginObject()
    var extension: String? = null
    var fid: Long? = null
    var fidstr: String? = null
    var fileType: Int? = null
    var filename: String? = null
    var filesize: Int? = null
    var soundtime: String? = null
    var tid: Long? = null
    var tovfid: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> extension = nullableStringAdapter.fromJson(reader)
        1 -> {
          fid = longAdapter.fromJson(reader)
          if (fid == null) {
            throw Util.unexpectedNull("fid", "fid", reader)
          }
        }
        // A JSON null for fidstr is rejected here at once, with an error naming the property and
        // the reader's current path, instead of waiting until the object ends.
        2 -> {
          fidstr = stringAdapter.fromJson(reader)
          if (fidstr == null) {
            throw Util.unexpectedNull("fidstr", "fidstr", reader)
          }
        }
        3 -> fileType = nullableIntAdapter.fromJson(reader)
        4 -> filename = nullableStringAdapter.fromJson(reader)
        5 -> filesize = nullableIntAdapter.fromJson(reader)
        6 -> soundtime = nullableStringAdapter.fromJson(reader)
        7 -> tid = nullableLongAdapter.fromJson(reader)
        8 -> tovfid = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key never seen leaves its local null, so the elvis throws a missing-property error.
    // {"fidstr":"a"} fails on fid, while {"fid":3,"fidstr":"a"} builds with the other seven
    // properties null.
    return MetaQuery(
        extension = extension,
        fid = fid ?: throw Util.missingProperty("fid", "fid", reader),
        fidstr = fidstr ?: throw Util.missingProperty("fidstr", "fidstr", reader),
        fileType = fileType,
        filename = filename,
        filesize = filesize,
        soundtime = soundtime,
        tid = tid,
        tovfid = tovfid
    )
  }

  override fun toJson(writer: JsonWriter, value: MetaQuery?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("extension")
    nullableStringAdapter.toJson(writer, value.extension)
    writer.name("fid")
    longAdapter.toJson(writer, value.fid)
    writer.name("fidstr")
    stringAdapter.toJson(writer, value.fidstr)
    // The key is written as "fileType" in camel case, matching the read table exactly. A payload
    // sending "file_type" would be skipped on read, leaving fileType null.
    writer.name("fileType")
    nullableIntAdapter.toJson(writer, value.fileType)
    writer.name("filename")
    nullableStringAdapter.toJson(writer, value.filename)
    writer.name("filesize")
    nullableIntAdapter.toJson(writer, value.filesize)
    writer.name("soundtime")
    nullableStringAdapter.toJson(writer, value.soundtime)
    writer.name("tid")
    nullableLongAdapter.toJson(writer, value.tid)
    writer.name("tovfid")
    nullableIntAdapter.toJson(writer, value.tovfid)
    writer.endObject()
  }
}
