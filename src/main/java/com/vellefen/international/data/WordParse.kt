package com.vellefen.international.data

import android.net.Uri

/**
 * Word cards in a text: a word in 【】 becomes a link to its card.
 */
object WordParse {
    private val WORD = Regex("【([^【】\\n<>]{1,20})】")

    /** The html text with each 【word】 as a link ("weibocare://word?text=…"). */
    @JvmStatic
    fun checkContent(text: String): String =
        WORD.replace(text) { m -> "<a href='weibocare://word?text=${Uri.encode(m.groupValues[1])}'>${m.value}</a>" }
}
