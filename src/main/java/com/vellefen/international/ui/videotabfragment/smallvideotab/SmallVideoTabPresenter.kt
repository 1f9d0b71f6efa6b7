/*
 * Hands paging to a timeline loader built over a status holder and this presenter's disposables.
 * The loader passes in the page number and gets back the posts of that page. Each result it
 * reports is turned into Segments before it reaches the view. An empty or missing page becomes an
 * error with code 101 instead of a list.
 */
package com.vellefen.international.ui.videotabfragment.smallvideotab

import com.google.gson.reflect.TypeToken
import com.vellefen.international.api.applyTransformIntl
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.flux.model.VellefenEntry
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException
import com.vellefen.international.ui.discoverytrend.DiscoveryTrend
import com.vellefen.international.ui.smallvideo.Segment
import com.vellefen.international.util.StatusPresenterImpl
import com.vellefen.international.util.StatusTimelineLoader
import com.vellefen.international.util.openTab
import com.weibo.sdk.android.api.VellefenRetrofitAPI
import com.vellefen.international.utility.ParamsUtil
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads the short videos of the video tab page by page: the posts with a video of the trends
 * feed, each shown as a [Segment]. A post keeps its Segment across pages, so a like tapped on a row
 * stays when the next page comes in.
 */
class SmallVideoTabPresenter : SmallVideoTabContract.IPresenter {
    override var view: SmallVideoTabContract.IView? = null
        private set

    /**
     * Worked out once, when the presenter is made.
     */
    override val openTab: String = openTab(SmallVideoTabFragment::class.java)

    private val statuses = StatusPresenterImpl()
    /**
     * Keyed by the post's idstr, or by its numeric id as text when idstr is null; entries are
     * added here but not removed.
     */
    private val segments = HashMap<String, Segment>()
    private val disposables = CompositeDisposable()

    /**
     * disposables must be declared above, since property initializers run top to bottom and the
     * loader receives it here; sharing it means detachView also cancels the loader's requests.
     */
    private val loader = StatusTimelineLoader(statuses, disposables, { view?.showData(toSegments(it)) }) { page, _ ->
        Observable.fromCallable {
            val params = ParamsUtil.getInternationParams()
            params["page"] = page
            params["count"] = PAGE_SIZE
            VellefenRetrofitAPI.getInternationalService().getTrendsInfo(params)
        }
            .compose(applyTransformIntl<VellefenEntry<DiscoveryTrend>>(object : TypeToken<VellefenEntry<DiscoveryTrend>>() {}.type))
            .map { entry ->
                val list: List<Status>? = entry.data?.statuses
                if (list.isNullOrEmpty()) throw VellefenRuntimeException("", 101)
                list
            }
    }

    private fun toSegments(event: Events.CommonLoadEvent<Status>): Events.CommonLoadEvent<Segment> {
        val list = event.loadEvent.data.orEmpty().mapNotNull { status ->
            val mid = status.idstr ?: status.id.toString()
            // If posts A and B were shown and an event lists A, B and C, then A and B keep their
            // old Segments and only C is built. A post that Segment.fromStatus cannot convert is
            // left out and not remembered, so it is tried again next time.
            segments[mid] ?: Segment.fromStatus(status)?.also { segments[mid] = it }
        }
        return Events.CommonLoadEvent(LoadEvent.newLoadEvent(event.loadEvent.type, list))
    }

    override fun attachView(view: SmallVideoTabContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
        disposables.clear()
    }

    override fun loadNew() = loader.load(true)

    override fun loadMore() = loader.load(false)

    companion object {
        const val PAGE_SIZE = 20
    }
}
