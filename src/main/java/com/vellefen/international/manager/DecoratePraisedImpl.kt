/*
 * Each like's context takes its comment's text, and PraisedHtmlConsumer decorates from there; the
 * likes come back in input order as one list, built on the computation scheduler.
 */
package com.vellefen.international.manager

import com.vellefen.international.model.sina.Praised
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/** Decorates likes received: the liked comment's text and the liker's name line. */
class DecoratePraisedImpl : DecorateManager<Praised>() {

    override fun rxDecorate(mutableList: MutableList<Praised>): Observable<MutableList<Praised>> {
        // A like with no comment, or with null comment text, still goes through with empty text.
        return Observable.fromIterable(mutableList)
            .map { praised -> DecorateContext(praised).also { it.text = praised.comment?.text ?: "" } }
            .doOnNext(PraisedHtmlConsumer(this))
            .map { it.data }
            .toList()
            .map { it as MutableList<Praised> }
            .toObservable()
            .subscribeOn(Schedulers.computation())
    }
}
