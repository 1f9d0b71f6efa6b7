/*
 * Loads the stranger direct-message contact list in pages of 50 and pushes each result into the
 * presenter. `load` ignores calls while a request is in flight. A refresh starts at cursor 0 and
 * replaces the data, while a load-more continues from `mCursor` and appends. The resulting
 * subscription goes into the shared `CompositeDisposable`, so whoever owns it can cancel pending
 * requests.
 */
package com.vellefen.international.ui.msgstranger

import com.weibo.sdk.android.ObserverAdapter
import com.weibo.sdk.android.api.SinaRetrofitAPI
import com.weibo.sdk.android.api.WeiboAPI
import com.vellefen.international.api.applyTransformIntlMoshi
import com.vellefen.international.api.applyAsync
import com.vellefen.international.ui.seamessagedirectmsg.MessageContact
import com.vellefen.international.ui.seamessagedirectmsg.MessageContactModel
import com.vellefen.international.util.openTab
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.HashMap

class MsgStrangerAction(private val presenter: MsgStrangerContract.IPresenter, private val disposables: CompositeDisposable) : MsgStrangerContract.IAction() {

    override fun currentOpenTab(): String = openTab(MsgStrangerActivity::class.java)

    private val size = 50
    private var mCursor = 0
    private var isLoading = false

    override fun load(isLoadNew: Boolean) {
        // Blocks overlapping refreshes and load-mores until `onNext` or `onError` clears the flag.
        if (isLoading) return;
        isLoading = true
        // The cursor is captured here, so the request uses the value from before this page
        // arrives.
        val cursor = if (isLoadNew) 0 else mCursor

        Observable.fromCallable {
            val map = HashMap<String, Any>()
            // Auth parameters go into the same map as the paging keys, and the map becomes the
            // request parameters.
            WeiboAPI.appendAuthSina(map)
            map["count"] = size;
            map["cursor"] = cursor;
            SinaRetrofitAPI.getWeiboSinaService().getMessagePublicContact(map)
        }
                .compose(applyTransformIntlMoshi<MessageContactModel>(MessageContactModel::class.java))
                .compose(applyAsync()) // the request runs off the main thread (applyUIAsync subscribed it there)
                .map {
                    // Only the contact list reaches the observer; other fields of
                    // `MessageContactModel` are dropped.
                    it.contacts
                }
                .subscribe(object : ObserverAdapter<MutableList<MessageContact>>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Registering the disposable lets the presenter's owner cancel the request
                        // if the screen goes away.
                        disposables.add(d)
                    }
                    override fun onNext(t: MutableList<MessageContact>) {
                        t?.let {
                            if (isLoadNew) {
                                presenter.setData(it)
                                // The cursor moves by the page size, not by how many contacts came
                                // back. For example, a refresh sets it to 50 and two load-mores
                                // bring it to 150.
                                mCursor = size
                            } else {
                                presenter.addData(it)
                                mCursor += size
                            }
                            // A null error tells the view that this page succeeded.
                            presenter.getView()?.showData(null, isLoadNew)
                        }
                        isLoading = false
                    }

                    override fun onError(e: Throwable) {
                        isLoading = false
                        // The flag is cleared first, so the user can retry right after the error
                        // is shown.
                        presenter.getView()?.showData(e.message, isLoadNew)
                    }
                })
    }

    override fun loadCache() {
    }
}
