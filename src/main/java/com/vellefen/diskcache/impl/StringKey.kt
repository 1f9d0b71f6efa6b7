package com.vellefen.diskcache.impl

import com.vellefen.diskcache.IDiskCache
import java.security.MessageDigest

/** A key given as text; its file is named by the text's MD5 (any text makes a safe file name). */
class StringKey(val key: String) : IDiskCache.ICacheKey {
    override fun fileName(): String =
        MessageDigest.getInstance("MD5").digest(key.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
