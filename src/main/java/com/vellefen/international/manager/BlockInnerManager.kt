package com.vellefen.international.manager

import com.vellefen.international.activity.v4.Setting

/**
 * Search words the app itself refuses (kept in the settings under [KEY_BLOCK_SEARCH_WORDS], as the
 * configuration hands them out): a search whose words hold one of them is not sent.
 */
object BlockInnerManager {
    const val KEY_BLOCK_SEARCH_WORDS = "block_search_words"

    @JvmStatic
    fun setBlockSearchWords(words: Collection<String>) {
        Setting.getInstance().saveStringSet(KEY_BLOCK_SEARCH_WORDS, words.map { it.trim().lowercase() }.filter { it.isNotEmpty() }.toSet())
    }

    /** Whether the search [key] (case and surrounding "#" aside) holds a blocked word. */
    @JvmStatic
    fun isBlockSearch(key: String?): Boolean {
        if (key.isNullOrBlank()) return false
        val words = Setting.getInstance().loadStringSet(KEY_BLOCK_SEARCH_WORDS) ?: return false
        val text = key.trim().trim('#').lowercase()
        return words.any { it.isNotEmpty() && text.contains(it) }
    }
}
