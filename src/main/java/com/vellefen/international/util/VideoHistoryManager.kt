package com.vellefen.international.util

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.vellefen.international.WApplication
import com.vellefen.international.utility.JsonUtil

/** The watched videos kept on the device (at most [MAX]), newest first. */
object VideoHistoryManager : IVideoHistory {
    private const val MAX = 100
    private const val KEY = "video_history"

    private fun prefs() = WApplication.cContext.getSharedPreferences("video_history", Context.MODE_PRIVATE)

    @Synchronized
    override fun getVideoHistory(): List<VideoHistory> {
        val raw = prefs().getString(KEY, null) ?: return emptyList()
        return JsonUtil.getInstance().fromJsonSafe<List<VideoHistory>>(raw, object : TypeToken<List<VideoHistory>>() {}.type)
            ?: emptyList()
    }

    @Synchronized
    override fun add(history: VideoHistory) {
        val list = ArrayList<VideoHistory>()
        list.add(history)
        getVideoHistory().filterTo(list) { it.statusId != history.statusId }
        prefs().edit().putString(KEY, JsonUtil.getInstance().toJson(list.take(MAX))).apply()
    }

    @Synchronized
    override fun clear() {
        prefs().edit().remove(KEY).apply()
    }
}
