package com.vellefen.international.ui.cardlistfragmentv3

import com.vellefen.international.api.apiRequest
import com.vellefen.international.api.sinaParams
import com.vellefen.international.flux.action.AbsTimelineAction
import com.vellefen.international.flux.model.CardListResult
import com.vellefen.international.flux.model.Cards
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException
import com.vellefen.international.util.StatusTimelineLoader
import com.weibo.sdk.android.api.SinaRetrofitAPI
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads a card list of statuses page by page: the posts of its cards (a card's own post, or the
 * posts of a card group). The next page starts at the since_id the last page gave; a since_id of 0
 * ends the list, as does a page without posts.
 */
class CardlistFragmentV3Action(
    presenter: CardlistFragmentV3Contract.IPresenter,
    disposables: CompositeDisposable
) : AbsTimelineAction() {

    private var containerId = ""
    private var params: Map<String, Any> = emptyMap()
    private var sinceId = 0L

    private val loader = StatusTimelineLoader(presenter, disposables, { presenter.view?.showData(it) }) { page, _ ->
        if (page > 1 && sinceId == 0L) {
            Observable.error<List<Status>>(VellefenRuntimeException("", VellefenRuntimeException.DATA_OMIT))
        } else {
            val query = sinaParams(
                "containerid" to containerId,
                "since_id" to if (page > 1) sinceId else null,
                "count" to PAGE_SIZE
            )
            query.putAll(params)
            apiRequest<CardListResult>(CardListResult::class.java) {
                SinaRetrofitAPI.getWeiboSinaService().cardList(query)
            }.map { result ->
                sinceId = result.cardlistInfo?.since_id ?: 0L
                val statuses = statusesOf(result.cards)
                if (statuses.isEmpty()) throw VellefenRuntimeException("", VellefenRuntimeException.DATA_OMIT)
                statuses
            }
        }
    }

    fun setContainer(containerId: String, params: Map<String, Any>) {
        this.containerId = containerId
        this.params = params
    }

    fun loadNew() = loader.load(true)

    fun loadMore() = loader.load(false)

    companion object {
        const val PAGE_SIZE = 20

        /** The posts of the cards, in order: a card's post, then its group's posts. */
        fun statusesOf(cards: List<Cards>?): List<Status> =
            cards.orEmpty().flatMap { card -> listOfNotNull(card.mblog) + statusesOf(card.card_group) }
    }
}
