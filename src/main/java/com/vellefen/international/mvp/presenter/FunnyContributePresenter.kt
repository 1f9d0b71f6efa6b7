/*
 * Fetches the ranking on an IO thread, parses the data array into VellefenUser objects, sorts them
 * by contribution and shows the list on the main thread. Any failure on the way shows an empty
 * list.
 */
package com.vellefen.international.mvp.presenter

import com.google.gson.JsonParser
import com.vellefen.international.mvp.contract.FunnyContributeContract
import com.vellefen.international.mvp.contract.FunnyContributeContract.VellefenUser
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.ParamsUtil
import com.weibo.sdk.android.api.VellefenRetrofitAPI
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import com.weibo.sdk.android.api.VellefenCallbackString

/**
 * Loads the contributors' ranking from the portal (feed/contribution), answered as
 * {data: [{user_id, screen_name, profile_image_url, contribution}]}, highest first. A failed
 * load shows nothing new.
 */
class FunnyContributePresenter : FunnyContributeContract.IPresenter {
    private var view: FunnyContributeContract.IView? = null
    private val disposables = CompositeDisposable()

    override fun attachView(view: FunnyContributeContract.IView) {
        this.view = view
    }

    override fun subscribe() {
        disposables.add(Observable.fromCallable {
            val response = VellefenRetrofitAPI.getInternationalService().getContributeList(ParamsUtil.getInternationParams())
            val body = VellefenCallbackString.bodyString(response)
            // If the body is not a JSON object or has no data array, this throws and the error
            // handler shows an empty list.
            val data = JsonParser.parseString(body).asJsonObject.getAsJsonArray("data")
            // If fromJsonSafe gives null for any element, !! throws and the whole list is replaced
            // by an empty one. The sort is stable: contributions 3, 7, 3 become 7, 3, 3, with the
            // two 3s kept in server order.
            data.map { JsonUtil.getInstance().fromJsonSafe(it.toString(), VellefenUser::class.java)!! }
                    .sortedByDescending { it.contribution }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view?.showContributeData(it) }, { view?.showContributeData(emptyList()) }))
    }

    override fun unsubscribe() {
        disposables.clear()
        view = null
    }
}
