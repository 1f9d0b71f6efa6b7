package com.vellefen.diskcache

import java.io.File

/** Values kept in files, each found by its key in its folder and written by its persistence. */
interface IDiskCache {
    /** The name a value's file gets. */
    interface ICacheKey {
        fun fileName(): String
    }

    /** The folder values are kept in. */
    interface ICachePath {
        fun folder(): File
    }

    /** Where and how one value is kept. */
    interface IBuilder<T> {
        val persistence: IDiskCachePersistence<T>

        /** The value's file; an error while key or path is missing. */
        fun file(): File
    }

    /** The kept value, null when there is none or it cannot be read. */
    fun <T> get(builder: IBuilder<T>): T?

    /** Keeps the value (replacing the one kept): now when [sync], else on the cache's own thread. */
    fun <T> cache(value: T, builder: IBuilder<T>, sync: Boolean)

    /** Forgets the kept value. */
    fun <T> removeCache(builder: IBuilder<T>)
}
