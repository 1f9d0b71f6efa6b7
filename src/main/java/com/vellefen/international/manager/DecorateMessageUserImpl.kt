package com.vellefen.international.manager

import com.vellefen.international.model.sina.MessageUser
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * Decorates the conversation list: each row's last message is checked and decorated (its spans
 * in the message's decTextSapnned), a new bulletin gets its notice text, and the unread mark is set
 * ([MessageUserCheckConsumer]).
 */
class DecorateMessageUserImpl : DecorateManager<MessageUser>() {

    override fun rxDecorate(mutableList: MutableList<MessageUser>): Observable<MutableList<MessageUser>> {
        return Observable.fromIterable(mutableList)
            .map { DecorateContext(it) }
            .doOnNext(MessageUserCheckConsumer(this))
            .doOnNext { context -> context.data.direct_message?.decTextSapnned = rxHtmlFormat(rxPattenStatus(context.text, context), context) }
            .map { it.data }
            .toList()
            .map { it as MutableList<MessageUser> }
            .toObservable()
            .subscribeOn(Schedulers.computation())
    }
}
