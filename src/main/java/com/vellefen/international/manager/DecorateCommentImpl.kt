/*
 * Each comment's text (null read as empty, zero-width spaces removed) goes through rxPattenStatus
 * and then rxHtmlFormat, and the resulting spans are stored in that comment's decTextSapnned on
 * the computation scheduler.
 */
package com.vellefen.international.manager

import com.vellefen.international.model.sina.Comment
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/** Decorates comments: their text with tappable topics, mentions, links and emoticons. */
class DecorateCommentImpl : DecorateManager<Comment>() {

    override fun rxDecorate(mutableList: MutableList<Comment>): Observable<MutableList<Comment>> {
        // The same comment objects come back in one list, emitted once all are done; an empty
        // input gives one empty list.
        return Observable.fromIterable(mutableList)
            .map { comment -> DecorateContext(comment).also { it.text = (comment.text ?: "").replace("\u200b", "") } }
            .doOnNext { context -> context.data.decTextSapnned = rxHtmlFormat(rxPattenStatus(context.text, context), context) }
            .map { it.data }
            .toList()
            .map { it as MutableList<Comment> }
            .toObservable()
            .subscribeOn(Schedulers.computation())
    }
}
