package com.vellefen.diskcache.impl

import com.vellefen.diskcache.IDiskCache
import java.io.File

/** A folder given by its path. */
class CustomCachePath(val path: String) : IDiskCache.ICachePath {
    override fun folder(): File = File(path)
}
