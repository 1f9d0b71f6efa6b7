package com.vellefen.international.store

import com.vellefen.international.flux.model.NewAlbumEntry
import com.vellefen.international.flux.model.PicsEntry

/**
 * A topic's (or a user's) album as loaded so far: its rows ([data]: a title row per section, then
 * rows of three pictures), every picture in order ([allPics], what the picture viewer pages
 * through) and where the next page starts ([sinceId], "" for the first).
 */
class TopicDetailAlbumStore : TopicDetailBaseStore() {
    val data: MutableList<NewAlbumEntry> = ArrayList()
    val allPics: MutableList<PicsEntry> = ArrayList()
    var sinceId: String = ""

    fun setNewData(rows: List<NewAlbumEntry>) {
        data.clear()
        allPics.clear()
        addMoreData(rows)
    }

    fun addMoreData(rows: List<NewAlbumEntry>) {
        data.addAll(rows)
        rows.forEach { row -> if (row.itemType != 0) row.picsEntries?.let { allPics.addAll(it) } }
    }
}
