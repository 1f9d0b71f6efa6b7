package com.vellefen.international.util

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

/**
 * Lets Moshi read the booleans the servers send in several forms: true/false, 0/1 and "true",
 * "false", "0", "1" (any other number is true). Written back as JSON booleans.
 */
class BoolAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): Boolean {
        return when (reader.peek()) {
            JsonReader.Token.BOOLEAN -> reader.nextBoolean()
            JsonReader.Token.NUMBER -> reader.nextDouble() != 0.0
            JsonReader.Token.STRING -> {
                val s = reader.nextString().trim()
                s.equals("true", ignoreCase = true) || (s.toDoubleOrNull()?.let { it != 0.0 } ?: false)
            }
            JsonReader.Token.NULL -> {
                reader.nextNull<Any>()
                false
            }
            else -> {
                reader.skipValue()
                false
            }
        }
    }

    @ToJson
    fun toJson(writer: JsonWriter, value: Boolean) {
        writer.value(value)
    }
}
