/*
 * Maps search channels, identified by string ids, to tab positions and display titles for the
 * topic and normal result modes. needShow looks up a channel's position in the ordered tab list
 * for the mode, and getTitle turns known ids into localized strings through the application
 * context.
 */
package com.vellefen.international.fragment.search

import com.sina.weibocare.R
import com.vellefen.international.WApplication
import com.vellefen.international.flux.model.Channel

object SearchHelper {


    val CARDS_TYPE_STATUS = 0
    val CARDS_TYPE_SUPER_TOPIC = 1 //超级话题
    val CARDS_TYPE_USER = 2 //搜索用户
    val CARDS_TYPE_SUPER_USER = 3
    val CARDS_TYPE_SUPER_USER_TOPIC = 4
    val CARDS_TYPE_SUPER_USER_ABOUT = 5
    val CARDS_TYPE_KEYWORD_ABOUT = 6 // 你可能在找以下话题

    /**
     * These values select the tab list in needShow; any other value yields -1 there.
     */
    val SEARCH_RESULT_SHOW_TOPIC = 1
    val SEARCH_RESULT_SHOW_NORMAL = 0

    val SEARCH_MVP_RESULT_NORMAL = "普通搜索综合"
    val SEARCH_MVP_RESULT_TOPIC = "话题搜索综合"
    private val STATUS_TAB_IDS = arrayOf("1", "61", "60", "62", "64", "63")
    private val TOPIC_NEED_TAB = arrayOf(
        "1",
        "61",
        "60",
        "63",
        "64"
    )
    private val NORMAL_NEED_TAB = arrayOf(
        "1",
        "61",
        "3",
        "62",
        "64"
    )

    private val WB_AGENT = mapOf(
        "1" to "ALL",
        "62" to "FOLLOW",
        "61" to "REALTIME",
        "64" to "VIDEO",
        "60" to "HOT"
    )

    /**
     * Returns the position among the mode's tabs or -1. For example, topic mode with id "63" gives
     * 3, normal mode with "63" gives -1, and normal mode with "3" gives 2.
     */
    fun needShow(showType: Int, it: Channel): Int {
        return when (showType) {
            SEARCH_RESULT_SHOW_TOPIC -> TOPIC_NEED_TAB.indexOf(it.id)
            SEARCH_RESULT_SHOW_NORMAL -> NORMAL_NEED_TAB.indexOf(it.id)
            else -> -1
        }
    }


    /**
     * Ids not listed here fall back to the channel's own name.
     */
    fun getTitle(channel: Channel): String? {
        return when (channel.id) {
            "1" -> WApplication.cContext.getString(R.string.search_type_all)
            "61" -> WApplication.cContext.getString(R.string.search_type_realtime)
            "60" -> WApplication.cContext.getString(R.string.hot)
            "62" -> WApplication.cContext.getString(R.string.search_type_follow)
            "3" -> WApplication.cContext.getString(R.string.search_type_user)
            "64" -> WApplication.cContext.getString(R.string.search_type_videos)
            "63" -> WApplication.cContext.getString(R.string.count_image)

            else -> channel.name
        }
    }

}
