package com.vellefen.international.dataProvider

import com.weibo.sdk.android.api.VellefenCallbackString
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit.client.Response

/**
 * Runs a screen's requests off the main thread and tells its [consumer] the answer's body, or the
 * failure's message; a provider whose consumer has gone ([release]) tells nobody.
 */
abstract class RequestProvider(consumer: RequestConsumer?) {
    var consumer: RequestConsumer? = consumer
        private set

    protected fun request(call: () -> Response) {
        Observable.fromCallable { VellefenCallbackString.bodyString(call()) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ consumer?.didFinishedRequest(this, it) },
                        { consumer?.didLoadRequestFail(this, it.message ?: it.toString()) })
    }

    fun release() {
        consumer = null
    }
}
