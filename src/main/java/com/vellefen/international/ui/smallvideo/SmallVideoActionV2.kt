/*
 * Loads pages of a small-video feed and turns them into VideoModalOTO lists for the presenter.
 * load throttles calls, fetches statuses through doLoadData, builds each status's video info,
 * converts the statuses to modals and batch-fetches details to fill in video sizes. The result
 * then passes through queryUveAd and applyUIAsync. A new load replaces the presenter's data and a
 * load-more appends to it. On the first load, the identifiers are read from the view's action
 * params.
 */
package com.vellefen.international.ui.smallvideo

import com.weibo.sdk.android.ObserverAdapter
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.api.batchGetVideo
import com.vellefen.international.api.getVellefenRuntimeException
import com.vellefen.international.api.loadTinyVideoDetail
import com.vellefen.international.api.loadTinyVideoStream
import com.vellefen.international.data.VideoModalOTO
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.manager.DecorateStatusImpl
import com.vellefen.international.model.sina.Status
import com.vellefen.international.util.openTab
import com.vellefen.international.utility.LogUtilKT

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class SmallVideoActionV2(
    presenter: SmallVideoContract.IPresenter,
    disposables: CompositeDisposable
) : SmallVideoContract.IAction(presenter, disposables) {


    /**
     * used to block frequent loading
     */
    private var lastLoading = 0L

    private lateinit var oid: String
    private var mid = 0L
    private var authorId = 0L
    private var page = 1


    private var recomExt: String? = null
    override fun currentOpenTab(): String {
        return presenter.view?.openTab ?: openTab(SmallVideoFragment::class.java)
    }

    override fun load(isLoadNew: Boolean) {
        // A load-more at t=5000 blocks any load until t=6000, so a call at 5400 is dropped. A new
        // load sets this to 0, so it never blocks the next call.
        if (System.currentTimeMillis() - lastLoading < 1000) {
            LogUtilKT
            return
        }
        lastLoading = if (isLoadNew) 0 else System.currentTimeMillis()
        // A load-more keeps the current page; page moves forward only after a successful onNext.
        page = if (isLoadNew) 1 else page
        doLoadData(isLoadNew)
            .flatMap {
                val list = it.map { s ->
                    s.videoInfo = DecorateStatusImpl.buildVideoInfo(s)
                    return@map s
                }

                // Statuses for which fromBlog returns null are dropped.
                val videoOTOS = list.mapNotNull { s ->
                    VideoModalOTO.fromBlog(s)
                }
                // One request covers every video. The map step afterwards emits the same modals,
                // now carrying their sizes.
                batchGetVideo(videoOTOS.map { oto -> oto.videoId })
                    .doOnNext { map ->
                        // copy the play size of each video onto its modal
                        for (oto in videoOTOS) {
                            // Videos missing from the map, or without details or playInfo, keep
                            // their existing size.
                            val detail = map[oto.videoId]?.details?.firstOrNull() ?: continue
                            val playInfo = detail.playInfo ?: continue
                            oto.videoInfo.videoWidth = playInfo.width
                            oto.videoInfo.videoHeight = playInfo.height
                        }
                    }
                    .map {
                        videoOTOS
                    }
            }
            .compose(queryUveAd(isLoadNew))
            .compose(applyUIAsync())
            .subscribe(object : ObserverAdapter<List<VideoModalOTO>>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Added to the shared disposables so the owner can dispose the request.
                    disposables.add(d)
                }

                override fun onNext(t: List<VideoModalOTO>) {
                    if (isLoadNew) {
                        presenter.setData(t)
                    } else {
                        presenter.addData(t)
                        // A failed page leaves page unchanged, so the next load-more asks for it
                        // again.
                        page++
                    }
                }

                override fun onError(e: Throwable) {
                    LogUtilKT
                    // Error code 101 is reported as an empty result rather than a failure.
                    val isEmpty = getVellefenRuntimeException(e)?.errorCode == 101
                    val type = if (isLoadNew) {
                        // A failed new load clears the list; a failed load-more keeps the loaded
                        // items.
                        presenter.setData(listOf())
                        if (isEmpty) Events.LoadEventType.load_new_empty else Events.LoadEventType.load_new_error
                    } else {
                        if (isEmpty) Events.LoadEventType.load_more_empty else Events.LoadEventType.load_more_error
                    }
                    presenter.view?.showData(Events.CommonLoadEvent(LoadEvent(type, presenter.getDataList())))
                    // Lets a retry run at once after an error.
                    lastLoading = 0
                }
            })
    }

    // passes the list through unchanged
    private fun queryUveAd(isLoadNew: Boolean): ObservableTransformer<List<VideoModalOTO>, List<VideoModalOTO>> {
        return ObservableTransformer<List<VideoModalOTO>, List<VideoModalOTO>> { upstream ->
            upstream
        }
    }

    override fun loadCache() {
    }

    private fun doLoadData(isLoadNew: Boolean): Observable<List<out Status>> {
        // If the view is null, oid stays uninitialized and the next call tries to read the params
        // again.
        if (!::oid.isInitialized)
            presenter.view?.getActionParams()?.let {
                oid = it.getString("oid") ?: ""
                mid = it.getLong("mid")
                authorId = it.getLong("authorId")
                recomExt = it.getString("recom_ext")
            }

        // With no oid or mid the stream completes empty, so no data reaches the presenter and page
        // stays the same.
        if (!::oid.isInitialized || oid.isEmpty() || mid == 0L) {
            LogUtilKT
            return Observable.empty()
        }

        return if (isLoadNew) {
            // A new load is the single detail status, wrapped in a one-item list.
            loadTinyVideoDetail(oid, mid, recomExt).map {
                listOf(it)
            }
        } else {
            loadTinyVideoStream(oid, mid, page).map {
                // Stream pages drop items whose object_type is "adFeedVideo".
                it.filter { s -> s.page_info.object_type != "adFeedVideo" }
            }
        }
    }


}
