/*
 * get reads a file's bytes under a lock that write also holds, so a read cannot land in the middle
 * of a write, and deserializes them outside the lock. cache serializes on the caller's thread,
 * then writes there or on one daemon thread that runs queued writes in order. removeCache runs its
 * delete on that thread and waits for it, so it comes after writes already queued. Both key and
 * path must be given to the Builder before file() is called.
 */
package com.vellefen.diskcache

import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

/**
 * The app's file cache (e.g. the search history of each account): a value is written to a temporary
 * file and then moved over the old one, so a reader sees the old value or the new one, whole.
 */
class DiskCache private constructor() : IDiskCache {

    class Builder<T>(override val persistence: IDiskCachePersistence<T>) : IDiskCache.IBuilder<T> {
        private var key: IDiskCache.ICacheKey? = null
        private var path: IDiskCache.ICachePath? = null

        fun with(key: IDiskCache.ICacheKey): Builder<T> = apply { this.key = key }

        fun with(path: IDiskCache.ICachePath): Builder<T> = apply { this.path = path }

        override fun file(): File {
            val k = key ?: throw IllegalStateException("no cache key")
            val p = path ?: throw IllegalStateException("no cache path")
            return File(p.folder(), k.fileName())
        }
    }

    /**
     * Daemon, so the thread does not hold the process open.
     */
    private val writer = Executors.newSingleThreadExecutor { r -> Thread(r, "disk-cache").apply { isDaemon = true } }
    private val lock = Any()

    override fun <T> get(builder: IDiskCache.IBuilder<T>): T? {
        val file = builder.file()
        val bytes = synchronized(lock) {
            // A missing file or a read error counts as no value.
            if (!file.isFile) return null
            try {
                file.readBytes()
            } catch (e: IOException) {
                return null
            }
        }
        return try {
            builder.persistence.deserialize(bytes)
        } catch (e: RuntimeException) {
            null
        }
    }

    override fun <T> cache(value: T, builder: IDiskCache.IBuilder<T>, sync: Boolean) {
        val file = builder.file()
        val bytes = builder.persistence.serialize(value)
        if (sync) write(file, bytes) else writer.execute { write(file, bytes) }
    }

    override fun <T> removeCache(builder: IDiskCache.IBuilder<T>) {
        val file = builder.file()
        // get() blocks the caller until the delete has run.
        writer.submit { synchronized(lock) { file.delete() } }.get()
    }

    private fun write(file: File, bytes: ByteArray) {
        synchronized(lock) {
            try {
                file.parentFile?.mkdirs()
                // The bytes first go to the file's name plus .tmp; if renaming over the old file
                // fails, they are written in place and the temporary file removed.
                val tmp = File(file.path + ".tmp")
                tmp.writeBytes(bytes)
                if (!tmp.renameTo(file)) {
                    file.writeBytes(bytes)
                    tmp.delete()
                }
            } catch (e: IOException) {
                // A failed write is only logged; the caller is not told.
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * One instance per process, made on first use.
         */
        @JvmStatic
        val instance: DiskCache by lazy { DiskCache() }
    }
}
