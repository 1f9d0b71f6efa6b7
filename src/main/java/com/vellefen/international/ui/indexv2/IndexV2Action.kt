package com.vellefen.international.ui.indexv2

import com.vellefen.international.api.applyTransformSina
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.flux.action.AbsTimelineAction
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.sina.StatusResult
import com.vellefen.international.util.StatusTimelineLoader
import com.weibo.sdk.android.api.SinaRetrofitAPI
import com.weibo.sdk.android.api.WeiboAPI
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads the signed-in user's following timeline (newest first, older pages by max_id) and is what
 * the timeline's rows call (delete, the more menu, the load-more row). A guest has no following
 * timeline: the view is told it is empty.
 */
class IndexV2Action(
    private val presenter: IndexV2Contract.IPresenter,
    disposables: CompositeDisposable
) : AbsTimelineAction() {

    private val loader = StatusTimelineLoader(presenter, disposables, { presenter.view?.showData(it) }) { _, maxId ->
        Observable.fromCallable {
            val params = HashMap<String, Any>()
            WeiboAPI.appendAuthSina(params)
            params["count"] = PAGE_SIZE
            params["max_id"] = maxId
            SinaRetrofitAPI.getWeiboSinaService().friendsTimeline(params)
        }
            .compose(applyTransformSina<StatusResult>(StatusResult::class.java))
            .map { result -> result.statuses?.toList() ?: listOf<Status>() }
    }

    fun loadNew() {
        if (AccountsStore.isUnlogin()) {
            presenter.setStatusList(listOf())
            presenter.view?.showData(
                Events.CommonLoadEvent(LoadEvent.newLoadEvent(Events.LoadEventType.load_new_empty, listOf<Status>()))
            )
            return
        }
        loader.load(true)
    }

    fun loadMore() {
        if (AccountsStore.isUnlogin()) return
        loader.load(false)
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
