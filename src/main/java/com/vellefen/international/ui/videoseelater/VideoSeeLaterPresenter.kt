/*
 * Drives the see-later screen from the account's list helper. Each request runs on an io thread
 * and answers on the main thread. The view is then redrawn from the helper's cached rows, not from
 * the page just returned. The page number moves only on success, and detachView cancels requests
 * still running.
 */
package com.vellefen.international.ui.videoseelater

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.manager.ManagerFactory
import com.weibo.sdk.android.ObserverAdapter
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class VideoSeeLaterPresenter : VideoSeeLaterContract.IPresenter {
    private var view: VideoSeeLaterContract.IView? = null
    private val disposables = CompositeDisposable()
    private var page = 1

    /**
     * Looked up on every use, so after an account switch the presenter talks to the manager now in
     * use.
     */
    private val helper: IVideoSeeLater get() = ManagerFactory.getAccountManager(IVideoSeeLater::class.java)

    override fun attachView(view: VideoSeeLaterContract.IView) {
        this.view = view
    }

    override fun detachView() {
        view = null
        // clear rather than dispose keeps the container usable, so a later attachView can start
        // new requests.
        disposables.clear()
    }

    override fun getData(): List<VideoSeeLaterModel> = helper.cached().map { VideoSeeLaterModel(it) }

    override fun load(isLoadNew: Boolean) {
        // With page 3, more asks for 4 and a pull asks for 1. page is set only in the success
        // branch, so a failed page 4 is asked for again next time.
        val next = if (isLoadNew) 1 else page + 1
        subscribe(helper.load(next), { items ->
            page = next
            val type = when {
                isLoadNew && items.isEmpty() -> Events.LoadEventType.load_new_empty
                isLoadNew -> Events.LoadEventType.load_new_ok
                // A short page, fewer than 20 rows, marks the end of the list.
                items.size < VideoSeeLaterHelper.PAGE_SIZE -> Events.LoadEventType.load_more_empty
                else -> Events.LoadEventType.load_more_ok
            }
            show(type)
        }, { e ->
            val empty = (e as? VellefenRuntimeException)?.errorCode == VellefenRuntimeException.DATA_OMIT
            show(
                when {
                    isLoadNew && empty -> Events.LoadEventType.load_new_empty
                    isLoadNew -> Events.LoadEventType.load_new_error
                    empty -> Events.LoadEventType.load_more_empty
                    else -> Events.LoadEventType.load_more_error
                }
            )
        })
    }

    override fun refreshCache() {
        show(Events.LoadEventType.nofity_only)
    }

    override fun remove(mids: List<Long>) {
        if (mids.isEmpty()) return
        // Redraws from the cache, which the helper has already trimmed.
        subscribe(helper.remove(mids), { show(Events.LoadEventType.nofity_only) }, { view?.removeFail() })
    }

    override fun clear() {
        subscribe(helper.clear(), { show(Events.LoadEventType.load_new_empty) }, { view?.removeFail() })
    }

    private fun show(type: Events.LoadEventType) {
        view?.showData(Events.CommonLoadEvent(LoadEvent.newLoadEvent(type, getData())), false)
    }

    private fun <T : Any> subscribe(source: Observable<T>, next: (T) -> Unit, error: (Throwable) -> Unit) {
        source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ObserverAdapter<T>() {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onNext(t: T) = next(t)

            override fun onError(e: Throwable) = error(e)
        })
    }
}
