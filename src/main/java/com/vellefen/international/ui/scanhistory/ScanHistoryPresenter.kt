/*
 * Fetches the user's footprint list and the recording switch from the international service, keeps
 * both in fields, and tells the attached view which part changed. Device video history is read and
 * cleared through the IVideoHistory manager. attachView stores the view, starts the footprint load
 * and draws the header at once. Every subscription goes into one CompositeDisposable that
 * detachView clears. The two server writes, forbid and remove, share request(), so local state
 * changes only after the server accepts the call; a failure only shows a toast.
 */
package com.vellefen.international.ui.scanhistory

import com.google.gson.reflect.TypeToken
import com.sina.weibocare.R
import com.vellefen.international.api.applyAsync
import com.vellefen.international.api.applyTransformIntl
import com.vellefen.international.flux.model.VellefenEntry
import com.vellefen.international.manager.ManagerFactory
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.util.IVideoHistory
import com.vellefen.international.util.VideoHistory
import com.vellefen.international.utility.ParamsUtil
import com.weibo.sdk.android.ObserverAdapter
import com.weibo.sdk.android.api.VellefenRetrofitAPI
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Loads the footprints when the view attaches; removal and the recording switch go to the server
 * and the view is told what changed. Watched videos come from the device's video history.
 */
class ScanHistoryPresenter : ScanHistoryContract.IPresenter {

    /**
     * Null from detachView until the next attachView; every callback goes through view?., so a
     * reply with no view only updates the fields.
     */
    private var view: ScanHistoryContract.IView? = null
    /**
     * Collects each in-flight request; clear() in detachView disposes them but leaves the set
     * usable for a later attach.
     */
    private val disposables = CompositeDisposable()
    /**
     * The last list from the server, or that list as trimmed by remove and forbidden; empty until
     * the first load succeeds.
     */
    private var footPrints: List<FootPrint> = emptyList()
    /**
     * Starts false, so a first reply with enable 0 counts as a change and calls updateForbidden.
     */
    private var forbidden = false

    override fun attachView(view: ScanHistoryContract.IView) {
        this.view = view
        // The view is stored before the request starts so the asynchronous reply can reach it.
        load()
        view.showHeader()
    }

    override fun detachView() {
        view = null
        disposables.clear()
    }

    /**
     * Adds the current user's id under "uid" to the common parameters; each caller then adds its
     * own keys.
     */
    private fun params(): MutableMap<String, Any> {
        val params = ParamsUtil.getInternationParams()
        params["uid"] = AccountsStore.getCurUserId()
        return params
    }

    private fun load() {
        // fromCallable runs the blocking service call only on subscription. The TypeToken gives
        // the parser the full generic type, which is erased at runtime.
        Observable.fromCallable { VellefenRetrofitAPI.getInternationalService().getFootPrint(params()) }
            .compose(applyTransformIntl<VellefenEntry<FootPrintResult>>(object : TypeToken<VellefenEntry<FootPrintResult>>() {}.type))
            .compose(applyAsync())
            .subscribe(object : ObserverAdapter<VellefenEntry<FootPrintResult>>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Registering the subscription lets detachView cancel a load that is still
                    // running.
                    disposables.add(d)
                }

                override fun onNext(t: VellefenEntry<FootPrintResult>) {
                    // A reply without data leaves the list, the flag and the view untouched.
                    val result = t.data ?: return
                    footPrints = result.list.orEmpty()
                    // enable 0: the user switched recording off.
                    val nowForbidden = result.enable == 0
                    // updateForbidden runs only on a change. With forbidden false, enable 0 sets
                    // true and notifies; a later reply with enable 1 flips it back and notifies
                    // again; a repeated 1 does nothing.
                    if (nowForbidden != forbidden) {
                        forbidden = nowForbidden
                        view?.updateForbidden()
                    }
                    view?.showFootPrint()
                }

                override fun onError(e: Throwable) {
                    // A failed load keeps whatever list was shown before.
                    UIManager.showSystemToast(R.string.check_network)
                }
            })
    }

    override fun getFootPrints(): List<FootPrint> = footPrints

    override fun getVideoHistory(): List<VideoHistory> = videoHistory().getVideoHistory()

    override fun isForbidden(): Boolean = forbidden

    override fun forbidden(forbid: Boolean) {
        val params = params()
        // The server takes the switch as 1 to stop recording and 0 to resume it.
        params["forbid"] = if (forbid) 1 else 0
        request({ VellefenRetrofitAPI.getInternationalService().forbidFootPrint(params) }) {
            forbidden = forbid
            // Stopping empties the local list at once.
            if (forbid) footPrints = emptyList()
            view?.updateForbidden()
            // Resuming reloads from the server, which also rereads the enable flag.
            if (!forbid) load()
        }
    }

    override fun remove(id: String, footPrint: FootPrint?) {
        val params = params()
        params["id"] = id
        request({ VellefenRetrofitAPI.getInternationalService().clearFootPrint(params) }) {
            // "-1" empties the list; any other id filters it out, e.g. ids [a, b, c] with b
            // removed leave [a, c].
            footPrints = if (id == "-1") emptyList() else footPrints.filter { it.id != id }
            view?.showFootPrint()
        }
    }

    override fun removeVideoHistory() {
        // Clearing is local to the device, with no server call, and the header is redrawn straight
        // after.
        videoHistory().clear()
        view?.showHeader()
    }

    private fun videoHistory(): IVideoHistory = ManagerFactory.getInstance().getManager(IVideoHistory::class.java)

    /**
     * The reply body is parsed as VellefenEntry<Any> and its content ignored; only a successful
     * reply matters.
     */
    private fun request(call: () -> retrofit.client.Response, done: () -> Unit) {
        Observable.fromCallable(call)
            .compose(applyTransformIntl<VellefenEntry<Any>>(object : TypeToken<VellefenEntry<Any>>() {}.type))
            .compose(applyAsync())
            .subscribe(object : ObserverAdapter<VellefenEntry<Any>>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposables.add(d)
                }

                // done runs only after the reply was parsed without error.
                override fun onNext(t: VellefenEntry<Any>) = done()

                override fun onError(e: Throwable) {
                    UIManager.showSystemToast(R.string.operation_fail)
                }
            })
    }
}
