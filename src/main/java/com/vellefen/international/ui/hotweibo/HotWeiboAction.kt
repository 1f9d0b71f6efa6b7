/*
 * Loads the hot timeline for HotWeiboPresenter. loadNew and loadMore drive a StatusTimelineLoader
 * that builds each page request and sends each result to the presenter's current view. The loader
 * shares the presenter's disposables, so the presenter's detachView clears them.
 */
package com.vellefen.international.ui.hotweibo

import com.vellefen.international.api.applyTransformSina
import com.vellefen.international.flux.action.AbsTimelineAction
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.sina.StatusResult
import com.vellefen.international.util.StatusTimelineLoader
import com.weibo.sdk.android.api.SinaRetrofitAPI
import com.weibo.sdk.android.api.WeiboAPI
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads the hot timeline page by page (guests too); ads are marked and left out
 * (HotWeiboStatusFilter), and a page without statuses ends the list.
 */
class HotWeiboAction(
    presenter: HotWeiboContract.IPresenter,
    disposables: CompositeDisposable
) : AbsTimelineAction() {

    /**
     * Paging is by page number; the second argument is ignored. The view is read at each result,
     * so nothing is shown once the presenter has dropped its view.
     */
    private val loader = StatusTimelineLoader(presenter, disposables, { presenter.view?.showData(it) }) { page, _ ->
        Observable.fromCallable {
            val params = HashMap<String, Any>()
            WeiboAPI.appendAuthSina(params)
            params["page"] = page
            params["count"] = PAGE_SIZE
            // The call runs inside fromCallable, so the request goes out only when the loader
            // subscribes.
            SinaRetrofitAPI.getWeiboSinaService().hotTimeline(params)
        }
            .compose(applyTransformSina<StatusResult>(StatusResult::class.java))
            .map(HotWeiboStatusFilter)
            .map { it as List<Status> }
    }

    fun loadNew() = loader.load(true)

    fun loadMore() = loader.load(false)

    companion object {
        const val PAGE_SIZE = 20
    }
}
