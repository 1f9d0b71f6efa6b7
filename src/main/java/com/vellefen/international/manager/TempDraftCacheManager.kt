package com.vellefen.international.manager

import android.content.Context
import com.vellefen.international.WApplication

/** What an unsent text was meant to be. */
enum class TempDraftType {
    comment, repost, status
}

/** Texts the user typed and left unsent, kept per target (e.g. post id + "0") to offer again. */
interface ITempDraftCacheManager : IVellefenManager {
    fun loadCache(key: String, type: TempDraftType): String?

    fun saveCache(key: String, type: TempDraftType, text: String?)
}

object TempDraftCacheManager : ITempDraftCacheManager {
    private fun prefs() = WApplication.cContext.getSharedPreferences("temp_draft", Context.MODE_PRIVATE)

    private fun name(key: String, type: TempDraftType) = type.name + "_" + key

    /** The unsent text for the target, null when there is none. */
    override fun loadCache(key: String, type: TempDraftType): String? =
        prefs().getString(name(key, type), null)?.takeIf { it.isNotEmpty() }

    /** Keeps the text for the target; an empty text forgets it. */
    override fun saveCache(key: String, type: TempDraftType, text: String?) {
        val e = prefs().edit()
        if (text.isNullOrEmpty()) e.remove(name(key, type)) else e.putString(name(key, type), text)
        e.apply()
    }
}
