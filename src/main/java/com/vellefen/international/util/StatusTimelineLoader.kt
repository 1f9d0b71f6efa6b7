package com.vellefen.international.util

import com.vellefen.international.api.applyAsync
import com.vellefen.international.api.getVellefenRuntimeException
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.manager.DecorateStatusImpl
import com.vellefen.international.manager.IDecorateManager
import com.vellefen.international.model.sina.Status
import com.weibo.sdk.android.ObserverAdapter
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Loads a status timeline page by page into its presenter's list and reports each result to the
 * view. A refresh asks for page 1 / the newest statuses and replaces the list; a load-more asks for
 * the next page / the statuses older than the last one shown and appends them. Statuses are
 * decorated (text, links, emotions, video info) before they are shown. One load runs at a time.
 */
class StatusTimelineLoader(
    private val presenter: IStatusPresenter,
    private val disposables: CompositeDisposable,
    private val show: (Events.CommonLoadEvent<Status>) -> Unit,
    /** (page, maxId) -> the statuses of that page; maxId is 0 for the newest. */
    private val request: (Int, Long) -> Observable<List<Status>>
) {
    private var page = 1
    var isLoading = false
        private set

    fun load(loadNew: Boolean) {
        if (isLoading) return
        isLoading = true
        val nextPage = if (loadNew) 1 else page + 1
        val maxId = if (loadNew) 0L else (presenter.statusList.lastOrNull()?.id ?: 1L) - 1
        request(nextPage, maxId)
            .flatMap { decorate(it) }
            .compose(applyAsync())
            .subscribe(object : ObserverAdapter<List<Status>>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposables.add(d)
                }

                override fun onNext(statuses: List<Status>) {
                    isLoading = false
                    page = nextPage
                    val type = if (loadNew) {
                        presenter.setStatusList(statuses)
                        if (statuses.isEmpty()) Events.LoadEventType.load_new_empty else Events.LoadEventType.load_new_ok
                    } else {
                        val before = presenter.statusList.size
                        presenter.addStatusList(statuses)
                        if (presenter.statusList.size == before) Events.LoadEventType.load_more_empty else Events.LoadEventType.load_more_ok
                    }
                    show(Events.CommonLoadEvent(LoadEvent.newLoadEvent(type, presenter.statusList)))
                }

                override fun onError(e: Throwable) {
                    isLoading = false
                    // Error 101 is "no data": the list is at its end, or the timeline is empty.
                    val empty = getVellefenRuntimeException(e)?.errorCode == 101
                    val type = if (loadNew) {
                        if (empty) Events.LoadEventType.load_new_empty else Events.LoadEventType.load_new_error
                    } else {
                        if (empty) Events.LoadEventType.load_more_empty else Events.LoadEventType.load_more_error
                    }
                    show(Events.CommonLoadEvent(LoadEvent.newLoadEvent(type, presenter.statusList)))
                }
            })
    }

    private fun decorate(statuses: List<Status>): Observable<List<Status>> {
        if (statuses.isEmpty()) return Observable.just(statuses)
        val decorator: IDecorateManager<Status> = DecorateStatusImpl()
        return Observable.fromIterable(statuses)
            .concatMap { decorator.rxDecorate(it) }
            .toList()
            .toObservable()
            .map { it as List<Status> }
    }
}
