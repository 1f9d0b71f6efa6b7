package com.vellefen.international.ui.supertopicsearch

import com.vellefen.international.api.searchCardList
import com.vellefen.international.flux.action.AbsTimelineAction
import com.vellefen.international.model.sina.Status
import com.vellefen.international.util.StatusTimelineLoader
import io.reactivex.disposables.CompositeDisposable

/**
 * The posts of one super topic that hold a keyword, page by page: a card-list search (tab 60 the
 * hottest first, 61 the newest first) whose cards carry the posts. A new search drops the one
 * still under way, so late pages of an older key never show.
 */
class SuperTopicSearchAction(
    private val presenter: SuperTopicSearchContract.IPresenter,
    private val disposables: CompositeDisposable
) : AbsTimelineAction() {

    private var loader: StatusTimelineLoader? = null

    fun search(topicId: String, realtime: Boolean, key: String) {
        val container = "231522type=${if (realtime) 61 else 60}&q=$key&containerid=$topicId"
        disposables.clear()
        val next = StatusTimelineLoader(presenter, disposables, { presenter.view?.showData(it) }) { page, _ ->
            searchCardList(container, PAGE_SIZE, page).map { result ->
                result.cards.orEmpty().flatMap { listOf(it) + it.card_group.orEmpty() }.mapNotNull { it.mblog } as List<Status>
            }
        }
        loader = next
        next.load(true)
    }

    fun loadMore() {
        loader?.load(false)
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
