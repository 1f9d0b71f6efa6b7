package com.vellefen.international.ui.search

/**
 * The hot-search texts the server's settings carry, kept as JSON under the setting JSON_SEARCH_HOT:
 * the hot-search tab shows [searchHot]'s description above its list, the search page shows
 * [searchHotSimple]'s title and "more" label above its hot words.
 */
data class SearchHotConfig(
    val searchHot: SearchHot? = null,
    val searchHotSimple: SearchHotSimple? = null
) {
    data class SearchHot(val desc: String? = null)

    data class SearchHotSimple(val title: String? = null, val more: String? = null)
}
