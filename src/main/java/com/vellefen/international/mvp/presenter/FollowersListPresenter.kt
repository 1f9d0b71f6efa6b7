/*
 * Loads a card-list container page by page and hands the view the users it finds, each page
 * wrapped in a CommonLoadEvent. loadNew starts from an empty cursor and loadMore continues from
 * sinceId, the cursor kept from the last successful answer; both go through load, which picks the
 * event type from whether the page is the first and whether it is empty. Answers are observed on
 * the main thread, and unsubscribe drops pending requests and the view.
 */
package com.vellefen.international.mvp.presenter

import com.vellefen.international.api.topicDetail
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.flux.model.CardListResult
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.sina.User
import com.vellefen.international.mvp.contract.UserFollowListContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * A user's fans, from the card list [containerId] (default: the fans of [setUserId]'s user, else
 * of the signed-in user), [PAGE] at a time; the users are the cards' users (and their groups').
 */
class FollowersListPresenter : UserFollowListContract.IPresenter {
    companion object {
        const val PAGE = 20
    }

    private var view: UserFollowListContract.IView? = null
    private val disposables = CompositeDisposable()
    private var containerId: String? = null
    private var userId: String? = null
    private var sinceId = ""

    fun setContainerId(containerId: String) {
        this.containerId = containerId
    }

    fun setUserId(userId: String) {
        this.userId = userId
    }

    /**
     * setContainerId wins over everything; otherwise setUserId("42") gives "231051_-_fans_-_42",
     * and without a user id the signed-in user's id takes its place.
     */
    private fun container(): String =
            containerId ?: "231051_-_fans_-_" + (userId ?: AccountsStore.getCurUserId().toString())

    override fun attachView(view: UserFollowListContract.IView) {
        this.view = view
    }

    override fun subscribe() {}

    override fun unsubscribe() {
        disposables.clear()
        view = null
    }

    override fun loadNew() = load(true)

    override fun loadMore() = load(false)

    private fun load(isNew: Boolean) {
        // An empty sinceId means no next page is known (nothing loaded yet, or the last answer had
        // no positive since_id), so loadMore answers load_more_empty without a request.
        if (!isNew && sinceId.isEmpty()) {
            // Asked while the list binds its footer: the answer waits for the layout to end.
            AndroidSchedulers.mainThread().scheduleDirect { show(Events.LoadEventType.load_more_empty, emptyList()) }
            return
        }
        disposables.add(topicDetail(container(), if (isNew) "" else sinceId, PAGE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    val next = result.cardlistInfo?.since_id ?: 0L
                    // A missing or non-positive since_id clears the cursor and ends paging:
                    // since_id 0 gives "", so the next loadMore stops at the check above. A failed
                    // request leaves the cursor as it was.
                    sinceId = if (next > 0) next.toString() else ""
                    val users = users(result)
                    // Emptiness is judged on users, not on the cursor: loadMore with no users but
                    // a positive since_id still gives load_more_empty.
                    show(when {
                        isNew && users.isEmpty() -> Events.LoadEventType.load_new_empty
                        isNew -> Events.LoadEventType.load_new_ok
                        users.isEmpty() -> Events.LoadEventType.load_more_empty
                        else -> Events.LoadEventType.load_more_ok
                    }, users)
                }, {
                    show(if (isNew) Events.LoadEventType.load_new_error else Events.LoadEventType.load_more_error, emptyList())
                }))
    }

    private fun users(result: CardListResult): List<User> {
        val out = ArrayList<User>()
        result.cards?.forEach { card ->
            card.user?.let { out.add(it) }
            card.card_group?.forEach { c -> c.user?.let { out.add(it) } }
        }
        return out
    }

    private fun show(type: Events.LoadEventType, users: List<User>) {
        view?.showData(Events.CommonLoadEvent(LoadEvent(type, users)))
    }
}
