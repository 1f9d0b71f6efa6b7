/*
 * Converts word card rows between JSON and WordModel by hand, using Moshi's streaming reader and
 * writer. fromJson reads the outer object and hands "word" to readEntry, which hands "pic_info" to
 * readPics, which reads each picture size with readPicType. toJson writes the same nesting back,
 * using writePicType for each size. Each reader consumes exactly one value, a null included, so
 * the loop that called it stays in step with the stream.
 */
package com.vellefen.international.util

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import com.vellefen.international.data.WordEntry
import com.vellefen.international.data.WordModel
import com.vellefen.international.data.WordPic
import com.vellefen.international.data.WordPicType

/**
 * Reads and writes a word card row: `{"type": 1, "word": {"id", "mark", "title", "text",
 * "share_link", "share_image_id", "liked", "like_count", "pic_info": {pictureId: {"thumb", "middle",
 * "origin": {"url", "width", "height"}}}}}`. Unknown names are skipped; "liked" may come as a
 * boolean or as 0/1.
 */
class MyWordCardJsonAdapter {

    @FromJson
    fun fromJson(reader: JsonReader): WordModel? {
        // nextNull consumes the null token and returns null, so the reader moves past it and the
        // row itself is null.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        // Fields missing from the JSON keep WordModel's defaults.
        val model = WordModel()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "type" -> model.type = reader.nextInt()
                "word" -> model.wordEntry = readEntry(reader)
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return model
    }

    private fun readEntry(reader: JsonReader): WordEntry? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        val entry = WordEntry()
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            // A null under any name is consumed before the when, so nextString or nextInt never
            // meets a null token and the field keeps its default. For example, "title": null
            // leaves title unchanged.
            if (reader.peek() == JsonReader.Token.NULL) {
                reader.skipValue()
                continue
            }
            // In the "liked" branch, only 0 reads as false: 1 and 2 both give true.
            when (name) {
                "id" -> entry.id = reader.nextLong()
                "mark" -> entry.mark = reader.nextInt()
                "title" -> entry.title = reader.nextString()
                "text" -> entry.text = reader.nextString()
                "share_link" -> entry.shareLink = reader.nextString()
                "share_image_id" -> entry.shareImageId = reader.nextString()
                "liked" -> entry.isLiked = if (reader.peek() == JsonReader.Token.BOOLEAN) reader.nextBoolean() else reader.nextInt() != 0
                "like_count" -> entry.likeCount = reader.nextInt()
                "pic_info" -> entry.picInfo = readPics(reader)
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return entry
    }

    /**
     * A null "pic_info" never reaches this method, because readEntry skips null values first.
     */
    private fun readPics(reader: JsonReader): Map<String, WordPic> {
        // A linked map keeps the pictures in their JSON order, and toJson writes them back in that
        // order.
        val pics = linkedMapOf<String, WordPic>()
        reader.beginObject()
        while (reader.hasNext()) {
            val id = reader.nextName()
            val pic = WordPic()
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "thumb" -> pic.thumb = readPicType(reader)
                    "middle" -> pic.middle = readPicType(reader)
                    "origin" -> pic.origin = readPicType(reader)
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            // A repeated picture id replaces the earlier WordPic but keeps the position where that
            // id first appeared.
            pics[id] = pic
        }
        reader.endObject()
        return pics
    }

    private fun readPicType(reader: JsonReader): WordPicType? {
        // A null size is consumed and stored as null on the WordPic.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        val type = WordPicType()
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonReader.Token.NULL) {
                reader.skipValue()
                continue
            }
            when (name) {
                "url" -> type.url = reader.nextString()
                "width" -> type.width = reader.nextInt()
                "height" -> type.height = reader.nextInt()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return type
    }

    /**
     * A null size is left out entirely instead of being written as a name with a null value.
     */
    private fun writePicType(writer: JsonWriter, name: String, type: WordPicType?) {
        if (type == null) return
        writer.name(name).beginObject()
        writer.name("url").value(type.url)
        // The ints are widened to Long to match JsonWriter.value(long).
        writer.name("width").value(type.width.toLong())
        writer.name("height").value(type.height.toLong())
        writer.endObject()
    }

    @ToJson
    fun toJson(writer: JsonWriter, model: WordModel?) {
        // A null model becomes JSON null, which fromJson reads back as a null row.
        if (model == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("type").value(model.type.toLong())
        writer.name("word")
        val entry = model.wordEntry
        // A missing entry is written as "word": null, which readEntry reads back as a null entry.
        if (entry == null) {
            writer.nullValue()
        } else {
            writer.beginObject()
            // readEntry treats a null string field and a missing one alike, keeping the default,
            // so a null title round-trips as null either way.
            writer.name("id").value(entry.id)
            writer.name("mark").value(entry.mark.toLong())
            writer.name("title").value(entry.title)
            writer.name("text").value(entry.text)
            writer.name("share_link").value(entry.shareLink)
            writer.name("share_image_id").value(entry.shareImageId)
            // "liked" is always written as a boolean, which readEntry's BOOLEAN branch reads back.
            writer.name("liked").value(entry.isLiked)
            writer.name("like_count").value(entry.likeCount.toLong())
            // With no picture map, "pic_info" is left out, and reading leaves picInfo untouched.
            entry.picInfo?.let { pics ->
                writer.name("pic_info").beginObject()
                for ((id, pic) in pics) {
                    writer.name(id).beginObject()
                    writePicType(writer, "thumb", pic.thumb)
                    writePicType(writer, "middle", pic.middle)
                    writePicType(writer, "origin", pic.origin)
                    writer.endObject()
                }
                writer.endObject()
            }
            writer.endObject()
        }
        writer.endObject()
    }
}
