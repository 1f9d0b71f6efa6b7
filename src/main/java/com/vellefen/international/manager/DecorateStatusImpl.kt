package com.vellefen.international.manager

import com.vellefen.international.model.sina.Status
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * Decorates posts: picks the text to show (long text on a post's page, the full-text link in
 * lists, folded many-line posts), gathers its links and topics, then builds the spans of the
 * text, the long text, the translations and the reposted post, and the name/source/count lines.
 */
class DecorateStatusImpl : DecorateManager<Status>() {

    override fun rxDecorate(mutableList: MutableList<Status>): Observable<MutableList<Status>> {
        return Observable.fromIterable(mutableList)
            .map { DecorateContext4Status(it) }
            .doOnNext(CheckStatusConsumer(this))
            .map { it as DecorateContext<Status> }
            .compose(findTopicID())
            .compose(getAllLink())
            .compose(decorateUrlStruct())
            .compose(getLongLink())
            .compose(findPlace())
            .doOnNext(MakeHtmlConsumer(this))
            .map { it.data.also { s -> s.isDecorated = true } }
            .toList()
            .map { it as MutableList<Status> }
            .toObservable()
            .subscribeOn(Schedulers.computation())
    }
}
