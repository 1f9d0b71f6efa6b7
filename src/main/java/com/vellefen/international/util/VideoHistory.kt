package com.vellefen.international.util

import com.google.gson.reflect.TypeToken
import com.vellefen.diskcache.DiskCache
import com.vellefen.diskcache.IDiskCache
import com.vellefen.diskcache.impl.CustomCachePath
import com.vellefen.diskcache.impl.GsonPersistence
import com.vellefen.diskcache.impl.StringKey
import com.vellefen.international.WApplication
import com.vellefen.international.manager.IVellefenManager
import java.io.File

/** A video watched on this device: its post, cover, length as shown ("125"), text, when. */
data class VideoHistory(
        var statusId: Long = 0,
        var coverUrl: String? = null,
        var duration: String = "",
        var summary: String? = null,
        var time: Long = 0
)

/** The videos watched on this device (not per account), newest first. */
interface IVideoHistory : IVellefenManager {
    fun getVideoHistory(): List<VideoHistory>

    /** Puts the video first (once: an earlier entry of its post goes). */
    fun add(history: VideoHistory)

    fun clear()
}

/** Keeps the last [MAX] videos in a file of the app's own folder. */
object VideoHistoryManager : IVideoHistory {
    const val MAX = 100

    private var list: List<VideoHistory>? = null

    @Suppress("UNCHECKED_CAST")
    private fun builder(): IDiskCache.IBuilder<List<VideoHistory>> =
            DiskCache.Builder(GsonPersistence(object : TypeToken<List<VideoHistory>>() {}.type))
                    .with(StringKey("video_history"))
                    .with(CustomCachePath(File(WApplication.cContext.filesDir, "history").path)) as IDiskCache.IBuilder<List<VideoHistory>>

    @Synchronized
    override fun getVideoHistory(): List<VideoHistory> =
            list ?: (DiskCache.instance.get(builder()) ?: emptyList()).also { list = it }

    @Synchronized
    override fun add(history: VideoHistory) {
        if (history.time == 0L) history.time = System.currentTimeMillis()
        val next = (listOf(history) + getVideoHistory().filter { it.statusId != history.statusId }).take(MAX)
        list = next
        DiskCache.instance.cache(next, builder(), true)
    }

    @Synchronized
    override fun clear() {
        list = emptyList()
        DiskCache.instance.removeCache(builder())
    }
}
