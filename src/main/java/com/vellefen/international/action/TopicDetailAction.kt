/*
 * Pages album cards through topicDetail, using store.sinceId as the cursor (empty on refresh), and
 * turns each answer into rows with toRows before storing them with setNewData or addMoreData. The
 * since_id of each answer becomes the next cursor. A since_id of 0 sets ended, so later loadMore
 * calls post load_more_empty without a request. The loading flag drops any load that starts while
 * another is running.
 */
package com.vellefen.international.action

import com.vellefen.international.api.applyAsync
import com.vellefen.international.api.topicDetail
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.flux.model.CardListResult
import com.vellefen.international.flux.model.NewAlbumEntry
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.store.TopicDetailAlbumStore
import com.weibo.sdk.android.ObserverAdapter
import de.greenrobot.event.EventBus

/**
 * Pages an album (a topic's "<containerid>_-_album", or type != 0 a user's pictures in it,
 * "<containerid>_<uid>") from the card list into [store]: each picture card becomes a title row and
 * rows of three pictures. Each page is told by TopicDetailDataEvent(store, …).
 */
class TopicDetailAction(private val containerId: String, private val store: TopicDetailAlbumStore, private val type: Int) {

    /**
     * Cleared in both callbacks; a call made while it is set is dropped and posts no event.
     */
    @Volatile
    private var loading = false

    /** Nothing more to load (the last answer's since_id was 0). */
    private var ended = false

    fun loadNew() {
        load(true)
    }

    fun loadMore() {
        // After the last page no request is sent; listeners still get an empty load_more_empty.
        if (ended) {
            post(Events.LoadEventType.load_more_empty, emptyList())
            return
        }
        load(false)
    }

    private fun load(isNew: Boolean) {
        if (loading) return
        loading = true
        // A refresh passes "" as the cursor; COUNT (30) cards are asked for per page.
        topicDetail(containerId, if (isNew) "" else store.sinceId, COUNT)
            .map { toRows(it) to (it.cardlistInfo?.since_id ?: 0L) }
            .compose(applyAsync())
            .subscribe(object : ObserverAdapter<Pair<List<NewAlbumEntry>, Long>>() {
                override fun onNext(t: Pair<List<NewAlbumEntry>, Long>) {
                    loading = false
                    val (rows, since) = t
                    // A since_id of 12345 is stored as "12345" for the next page; 0 ends paging
                    // and empties the cursor. A refresh sets ended again from its own answer.
                    ended = since == 0L
                    store.sinceId = if (since == 0L) "" else since.toString()
                    if (isNew) store.setNewData(rows) else store.addMoreData(rows)
                    // A refresh reports a copy of all of store.data; a loadMore reports only its
                    // new rows.
                    post(when {
                        isNew && rows.isEmpty() -> Events.LoadEventType.load_new_empty
                        isNew -> Events.LoadEventType.load_new_ok
                        rows.isEmpty() -> Events.LoadEventType.load_more_empty
                        else -> Events.LoadEventType.load_more_ok
                    }, if (isNew) ArrayList(store.data) else rows)
                }

                override fun onError(e: Throwable) {
                    loading = false
                    // Failure only posts the error type; the cursor and ended stay as they were.
                    post(if (isNew) Events.LoadEventType.load_new_error else Events.LoadEventType.load_more_error, null)
                }
            })
    }

    private fun post(type: Events.LoadEventType, rows: List<NewAlbumEntry>?) {
        EventBus.getDefault().post(EventKotlin.TopicDetailDataEvent(store, LoadEvent(type, rows)))
    }

    companion object {
        const val COUNT = 30

        /** The picture cards of an answer as rows: a title row (type 0), then rows of three (type 1). */
        @JvmStatic
        fun toRows(result: CardListResult): List<NewAlbumEntry> {
            // A card with 7 pictures gives a title row and picture rows of 3, 3 and 1, four rows
            // in all.
            val rows = ArrayList<NewAlbumEntry>()
            result.cards.orEmpty().forEach { card ->
                val pics = card.pics
                // Cards with no pictures add no rows at all, not even a title.
                if (pics.isNullOrEmpty()) return@forEach
                rows.add(NewAlbumEntry().apply {
                    // The title row falls back to desc; picture rows keep the card's title even
                    // when it is null.
                    title = card.title ?: card.desc
                    itemType = 0
                })
                pics.chunked(3).forEach { three ->
                    rows.add(NewAlbumEntry().apply {
                        title = card.title
                        picsEntries = ArrayList(three)
                        itemType = 1
                    })
                }
            }
            return rows
        }
    }
}
