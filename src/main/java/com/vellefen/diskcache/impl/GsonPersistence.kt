package com.vellefen.diskcache.impl

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.vellefen.diskcache.IDiskCachePersistence
import java.lang.reflect.Type

/** Values kept as JSON (UTF-8), read back as [type] (callers cast it to their value's type). */
class GsonPersistence(private val type: Type) : IDiskCachePersistence<Any?> {
    private val gson = Gson()

    override fun serialize(value: Any?): ByteArray = gson.toJson(value).toByteArray(Charsets.UTF_8)

    override fun deserialize(bytes: ByteArray): Any? = try {
        gson.fromJson<Any?>(String(bytes, Charsets.UTF_8), type)
    } catch (e: JsonParseException) {
        null
    }
}
