/*
 * Feeds the funny-video timeline. A StatusTimelineLoader asks for page after page of the
 * funny-video feed and hands each result to the attached view, while status actions go to the
 * delegated IStatusPresenter. attachView and detachView bracket the view, and detaching drops it
 * and clears the disposables shared with the loader.
 */
package com.vellefen.international.ui.funnyvideo

import com.google.gson.reflect.TypeToken
import com.vellefen.international.api.applyTransformIntl
import com.vellefen.international.flux.action.AbsTimelineAction
import com.vellefen.international.flux.model.VellefenEntry
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException
import com.vellefen.international.util.IStatusPresenter
import com.vellefen.international.util.StatusTimelineLoader
import com.vellefen.international.utility.ParamsUtil
import com.weibo.sdk.android.api.VellefenRetrofitAPI
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads the funny videos (the portal's funny_video feed) page by page; a page without statuses
 * ends the list.
 */
class FunnyVideoPresenter(statusPresenter: IStatusPresenter) : FunnyVideoContract.IPresenter,
    IStatusPresenter by statusPresenter {

    /** The feed's data: {statuses:[Status]}. */
    class FunnyVideoPage {
        var statuses: List<Status>? = null
    }

    override var view: FunnyVideoContract.IView? = null
        private set
    private val disposables = CompositeDisposable()
    /**
     * An AbsTimelineAction with nothing overridden, returned by getAction.
     */
    private val action = object : AbsTimelineAction() {}

    /**
     * Called with a page number; the second argument is ignored. The request is built inside
     * fromCallable, so it runs on subscription rather than when the Observable is made.
     */
    private val loader = StatusTimelineLoader(this, disposables, { view?.showData(it) }) { page, _ ->
        Observable.fromCallable {
            val params = ParamsUtil.getInternationParams()
            params["page"] = page
            params["count"] = PAGE_SIZE
            VellefenRetrofitAPI.getInternationalService().getFunnyVideoTimeline(params)
        }
            .compose(applyTransformIntl<VellefenEntry<FunnyVideoPage>>(object : TypeToken<VellefenEntry<FunnyVideoPage>>() {}.type))
            .map { entry ->
                val statuses = entry.data?.statuses
                // A missing or empty list is thrown as an error with code 101 instead of being
                // returned as an empty page, so it reaches the loader as a failure.
                if (statuses.isNullOrEmpty()) throw VellefenRuntimeException("", 101)
                statuses
            }
    }

    override fun attachView(view: FunnyVideoContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
        disposables.clear()
    }

    override fun getAction(): AbsTimelineAction = action

    override fun loadNew() = loader.load(true)

    override fun loadMore() = loader.load(false)

    companion object {
        const val PAGE_SIZE = 20
    }
}
