package com.vellefen.international.utility

import java.io.File
import java.io.IOException

object IOUtil {
    /** The text (UTF-8) of the file at [path]; null when it is missing or unreadable. */
    @JvmStatic
    fun readString(path: String?): String? {
        if (path.isNullOrEmpty()) return null
        val file = File(path)
        if (!file.isFile) return null
        return try {
            file.readText(Charsets.UTF_8)
        } catch (e: IOException) {
            null
        }
    }

    /** Writes [text] (UTF-8) to the file at [path], making its folders; false when it cannot. */
    @JvmStatic
    fun writeString(path: String, text: String): Boolean = try {
        File(path).apply { parentFile?.mkdirs() }.writeText(text, Charsets.UTF_8)
        true
    } catch (e: IOException) {
        false
    }
}
