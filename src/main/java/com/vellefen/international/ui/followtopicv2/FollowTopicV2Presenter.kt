package com.vellefen.international.ui.followtopicv2

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.vellefen.international.api.topicDetail
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.flux.model.CardListResult
import com.vellefen.international.flux.model.Cards
import com.weibo.sdk.android.ObserverAdapter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Loads the followed topics of the view's type as a card list (containerid [containerOf]), page
 * after page by since_id; the rows are the cards' card_group entries (or the cards themselves).
 */
class FollowTopicV2Presenter : FollowTopicV2Contract.IPresenter {
    private var view: FollowTopicV2Contract.IView? = null
    private val disposables = CompositeDisposable()
    private val cards = ArrayList<Cards>()
    private var sinceId = ""
    private var loading = false

    override fun attachView(view: FollowTopicV2Contract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
        disposables.clear()
        loading = false
    }

    override fun loadNew() = load(true)

    override fun loadMore() = load(false)

    private fun load(isLoadNew: Boolean) {
        val v = view ?: return
        if (loading) return
        if (!isLoadNew && sinceId.isEmpty()) {
            // The last page had no next one: asking again would add the first page once more.
            // Told after the list's footer is bound (it asks while the list lays out).
            disposables.add(AndroidSchedulers.mainThread().scheduleDirect { show(Events.LoadEventType.load_more_empty) })
            return
        }
        loading = true
        v.setEnable(false)
        topicDetail(containerOf(v.getType()), if (isLoadNew) "" else sinceId, PAGE_SIZE)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverAdapter<CardListResult>() {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(result: CardListResult) {
                    loading = false
                    val page = rowsOf(result)
                    sinceId = result.cardlistInfo?.since_id?.takeIf { it != 0L }?.toString() ?: ""
                    if (isLoadNew) cards.clear()
                    cards.addAll(page)
                    val type = when {
                        isLoadNew && cards.isEmpty() -> Events.LoadEventType.load_new_empty
                        isLoadNew -> Events.LoadEventType.load_new_ok
                        page.isEmpty() || sinceId.isEmpty() -> Events.LoadEventType.load_more_empty
                        else -> Events.LoadEventType.load_more_ok
                    }
                    show(type)
                }

                override fun onError(e: Throwable) {
                    loading = false
                    show(if (isLoadNew) Events.LoadEventType.load_new_error else Events.LoadEventType.load_more_error)
                }
            })
    }

    override fun superTopicSign(containerid: String) {
        val card = cards.firstOrNull { it.schemeContainerId == containerid } ?: return
        val button = card.buttons?.firstOrNull() ?: return
        if (button.name == SIGNED) return
        button.name = SIGNED
        // A changed row must be a new object for the list's diff to redraw it.
        val index = cards.indexOf(card)
        cards[index] = card.copyWithButtons()
        show(Events.LoadEventType.nofity_only)
    }

    private fun show(type: Events.LoadEventType) {
        val v = view ?: return
        v.setEnable(true)
        v.showData(Events.CommonLoadEvent(LoadEvent.newLoadEvent(type, ArrayList(cards))))
    }

    private fun Cards.copyWithButtons(): Cards = Cards().also {
        it.card_type = card_type
        it.itemid = itemid
        it.scheme = scheme
        it.desc = desc
        it.desc1 = desc1
        it.title = title
        it.title_sub = title_sub
        it.pic = pic
        it.schemeContainerId = schemeContainerId
        it.buttons = buttons
    }

    companion object {
        const val PAGE_SIZE = 20

        /** The label a super topic's first button has once signed in today. */
        const val SIGNED = "已签"

        /**
         * The card list holding the signed-in user's followed topics of that type
         * (FollowTopicV3Fragment.TYPE_SUPER 0, TYPE_TOPIC 1, TYPE_INTEREST 2).
         */
        @JvmStatic
        fun containerOf(type: Int): String = when (type) {
            1 -> "follow_topic"
            2 -> "follow_interest"
            else -> "follow_super_topic"
        }

        private fun rowsOf(result: CardListResult): List<Cards> =
            result.cards.orEmpty().flatMap { card -> card.card_group?.takeIf { it.isNotEmpty() } ?: listOf(card) }
    }
}
