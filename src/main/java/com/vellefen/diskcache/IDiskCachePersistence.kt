package com.vellefen.diskcache

/** How a cached value is written to its file and read back. */
interface IDiskCachePersistence<T> {
    fun serialize(value: T): ByteArray

    /** The value a file holds; null when it cannot be read as one. */
    fun deserialize(bytes: ByteArray): T?
}
