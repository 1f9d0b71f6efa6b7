/*
 * Pages of trends come from the international service as VellefenEntry<DiscoveryTrend> through
 * StatusTimelineLoader, which sends them to the view's showData. Page one also sets discoveryTrend
 * and asks the view to redraw its header. List behaviour is delegated to the injected
 * IStatusPresenter, and deletion is wrapped so that the removed post's video stops.
 */
package com.vellefen.international.ui.discoverytrend

import com.google.gson.reflect.TypeToken
import com.vellefen.international.api.applyTransformIntl
import com.vellefen.international.flux.action.AbsTimelineAction
import com.vellefen.international.flux.model.VellefenEntry
import com.vellefen.international.manager.DecorateStatusImpl
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException
import com.vellefen.international.util.IStatusPresenter
import com.vellefen.international.util.StatusTimelineLoader
import com.vellefen.international.utility.ParamsUtil
import com.weibo.sdk.android.api.VellefenRetrofitAPI
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads the trends page by page; the first page also brings the headline. A status removed from
 * the list stops its video if it is the one playing.
 */
class DiscoveryTrendPresenter(private val statusPresenter: IStatusPresenter) : DiscoveryTrendContract.IPresenter,
    IStatusPresenter by statusPresenter {

    override var view: DiscoveryTrendContract.IView? = null
        private set
    override var discoveryTrend: DiscoveryTrend? = null
        private set
    private val disposables = CompositeDisposable()
    /**
     * An action with nothing overridden, which getAction returns.
     */
    private val action = object : AbsTimelineAction() {}

    private val loader = StatusTimelineLoader(this, disposables, { view?.showData(it) }) { page, _ ->
        Observable.fromCallable {
            val params = ParamsUtil.getInternationParams()
            params["page"] = page
            params["count"] = PAGE_SIZE
            VellefenRetrofitAPI.getInternationalService().getTrendsInfo(params)
        }
            .compose(applyTransformIntl<VellefenEntry<DiscoveryTrend>>(object : TypeToken<VellefenEntry<DiscoveryTrend>>() {}.type))
            .map { entry ->
                val trend = entry.data ?: throw VellefenRuntimeException("", 101)
                // Only page one replaces the headline. scheduleDirect posts the write and
                // updateHeader to the main thread, whatever thread map runs on.
                if (page == 1) {
                    AndroidSchedulers.mainThread().scheduleDirect {
                        discoveryTrend = trend
                        view?.updateHeader()
                    }
                }
                val statuses = trend.statuses
                // A page without statuses fails with the same code as missing data.
                if (statuses.isNullOrEmpty()) throw VellefenRuntimeException("", 101)
                statuses
            }
    }

    override fun attachView(view: DiscoveryTrendContract.IView?) {
        this.view = view
    }

    override fun detachView() {
        view = null
        disposables.clear()
    }

    override fun getAction(): AbsTimelineAction = action

    override fun loadNew() = loader.load(true)

    override fun loadMore() = loader.load(false)

    override fun needDeleteStatus(statusId: Long): Int {
        // The status is looked up before the delegate's needDeleteStatus runs, because that call
        // may take it out of statusList.
        val status: Status? = statusPresenter.statusList.firstOrNull { it.id == statusId }
        val index = statusPresenter.needDeleteStatus(statusId)
        val videoId = status?.let { DecorateStatusImpl.buildVideoInfo(it)?.videoId }
        // A negative index means nothing was removed, and then no video is stopped.
        if (index >= 0 && videoId != null) view?.stopCurrentVideo(videoId)
        return index
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
