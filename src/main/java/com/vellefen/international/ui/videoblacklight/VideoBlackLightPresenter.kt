/*
 * Keeps the shown videos in datas and hands the view a fresh copy through show after each change.
 * load refuses to overlap through loading, builds the request from the view's action params, turns
 * each post into a VideoModalOTO, then either rebuilds datas on a refresh (first back at the head)
 * or appends only videos not already present. page holds the last page that loaded, so a failed
 * load-more asks for the same page next time.
 */
package com.vellefen.international.ui.videoblacklight

import com.vellefen.international.api.applyAsync
import com.vellefen.international.api.getVellefenRuntimeException
import com.vellefen.international.api.loadTinyVideoDetail
import com.vellefen.international.api.loadTinyVideoStream
import com.vellefen.international.data.VideoModalOTO
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.manager.DecorateStatusImpl
import com.vellefen.international.model.sina.Status
import com.weibo.sdk.android.ObserverAdapter
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

/**
 * Loads the stream that follows a video (the view's action params: status_mid_str,
 * video_object_id_str) page by page. Opened with a video ([insertFirst]), that video stays first
 * and a refresh only appends the stream after it; opened by id, the first page begins with that video.
 */
class VideoBlackLightPresenter : VideoBlackLightContract.IPresenter {
    private var view: VideoBlackLightContract.IView? = null
    private val disposables = CompositeDisposable()
    /**
     * Set by insertFirst; while set, each refresh puts it back at the head and no detail request
     * is made.
     */
    private var first: VideoModalOTO? = null
    private var page = 1
    private var loading = false

    override val datas: MutableList<VideoModalOTO> = ArrayList()

    override fun attachView(view: VideoBlackLightContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
        disposables.clear()
    }

    override fun insertFirst(videoModalOTO: VideoModalOTO) {
        first = videoModalOTO
        datas.clear()
        datas.add(videoModalOTO)
        // The stream after it comes as the next pages, asked for by the list's "more" footer,
        // from its first page on.
        page = 0
        // Shown at once as a finished refresh, before any request.
        show(Events.LoadEventType.load_new_ok)
    }

    override fun load(isLoadNew: Boolean) {
        // One request at a time: a call made while one runs is dropped, not queued.
        if (loading) return
        val params = view?.getActionParams() ?: return
        val oid = params.getString("video_object_id_str") ?: return
        // A missing or non-numeric mid becomes 0, which also leaves out the detail request below.
        val mid = params.getString("status_mid_str")?.toLongOrNull() ?: 0L
        // A refresh always asks for page 1; a load-more asks for the page after the last loaded.
        // After insertFirst page is 0, so the first load-more asks for page 1.
        val next = if (isLoadNew) 1 else page + 1
        loading = true
        val stream = loadTinyVideoStream(oid, mid, next)
        // Opened by id (a video card, watch later), a fresh load starts with the video asked for.
        val source = if (isLoadNew && first == null && mid != 0L) {
            // The detail's post goes before the page's posts; zip waits for both, and an error in
            // either fails the whole load.
            Observable.zip(loadTinyVideoDetail(oid, mid, null), stream, BiFunction<Status, List<Status>, List<Status>> { s, l -> listOf(s) + l })
        } else stream
        source
            .map { list ->
                list.mapNotNull { s ->
                    s.videoInfo = DecorateStatusImpl.buildVideoInfo(s)
                    // buildVideoInfo is set before fromBlog; a post for which fromBlog gives null
                    // is dropped.
                    VideoModalOTO.fromBlog(s)
                }
            }
            .compose(applyAsync())
            .subscribe(object : ObserverAdapter<List<VideoModalOTO>>() {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: List<VideoModalOTO>) {
                    loading = false
                    page = next
                    // Size before this page is added, which is the row loadAdIfNeed is told the
                    // new videos start at.
                    val start = datas.size
                    if (isLoadNew) {
                        datas.clear()
                        first?.let { datas.add(it) }
                    }
                    // Videos whose videoId is already in datas are left out; after a refresh,
                    // datas holds only first, so a page that repeats the opening video adds just
                    // the others.
                    val fresh = t.filter { v -> datas.none { it.videoId == v.videoId } }
                    datas.addAll(fresh)
                    if (!isLoadNew) view?.loadAdIfNeed(start, fresh.size)
                    show(
                        when {
                            isLoadNew && datas.isEmpty() -> Events.LoadEventType.load_new_empty
                            isLoadNew -> Events.LoadEventType.load_new_ok
                            // A page whose videos were all shown already counts as empty.
                            fresh.isEmpty() -> Events.LoadEventType.load_more_empty
                            else -> Events.LoadEventType.load_more_ok
                        }
                    )
                }

                override fun onError(e: Throwable) {
                    loading = false
                    // An error carrying code 101 is shown as an empty result, not as a failure.
                    val empty = getVellefenRuntimeException(e)?.errorCode == 101
                    show(
                        when {
                            isLoadNew && empty -> Events.LoadEventType.load_new_empty
                            isLoadNew -> Events.LoadEventType.load_new_error
                            empty -> Events.LoadEventType.load_more_empty
                            else -> Events.LoadEventType.load_more_error
                        }
                    )
                }
            })
    }

    override fun needUpdateLike(statusId: Long, like: Boolean) {
        // Matched by statusId as a string; a post that is not shown is ignored.
        val index = datas.indexOfFirst { it.statusId == statusId.toString() }
        if (index < 0) return
        val old = datas[index]
        if (old.like == like) return
        // The count moves by one and never drops below 0; for example, unliking at 0 likes stays
        // at 0.
        val count = if (like) old.likeCount + 1 else (old.likeCount - 1).coerceAtLeast(0)
        // Stored as a new item with the new count and liked flag; lists already sent to the view
        // keep the old item.
        datas[index] = old.copy(likeCount = count, isLiked = like)
        show(Events.LoadEventType.nofity_only)
    }

    private fun show(type: Events.LoadEventType) {
        // A new ArrayList each time, so later changes to datas don't alter a list the view already
        // holds.
        view?.showData(Events.CommonLoadEvent(LoadEvent.newLoadEvent(type, ArrayList(datas))))
    }
}
