package com.vellefen.international.util

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import com.vellefen.international.data.WordEntry
import com.vellefen.international.data.WordModel

/**
 * Reads and writes a word card row: `{"type": 1, "word": {"id", "mark", "title", "text",
 * "share_link", "share_image_id", "liked", "like_count"}}`. Unknown names are skipped; "liked"
 * may come as a boolean or as 0/1.
 */
class MyWordCardJsonAdapter {

    @FromJson
    fun fromJson(reader: JsonReader): WordModel? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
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
            if (reader.peek() == JsonReader.Token.NULL) {
                reader.skipName()
                reader.skipValue()
                continue
            }
            when (reader.nextName()) {
                "id" -> entry.id = reader.nextLong()
                "mark" -> entry.mark = reader.nextInt()
                "title" -> entry.title = reader.nextString()
                "text" -> entry.text = reader.nextString()
                "share_link" -> entry.shareLink = reader.nextString()
                "share_image_id" -> entry.shareImageId = reader.nextString()
                "liked" -> entry.isLiked = if (reader.peek() == JsonReader.Token.BOOLEAN) reader.nextBoolean() else reader.nextInt() != 0
                "like_count" -> entry.likeCount = reader.nextInt()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return entry
    }

    @ToJson
    fun toJson(writer: JsonWriter, model: WordModel?) {
        if (model == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("type").value(model.type.toLong())
        writer.name("word")
        val entry = model.wordEntry
        if (entry == null) {
            writer.nullValue()
        } else {
            writer.beginObject()
            writer.name("id").value(entry.id)
            writer.name("mark").value(entry.mark.toLong())
            writer.name("title").value(entry.title)
            writer.name("text").value(entry.text)
            writer.name("share_link").value(entry.shareLink)
            writer.name("share_image_id").value(entry.shareImageId)
            writer.name("liked").value(entry.isLiked)
            writer.name("like_count").value(entry.likeCount.toLong())
            writer.endObject()
        }
        writer.endObject()
    }
}
