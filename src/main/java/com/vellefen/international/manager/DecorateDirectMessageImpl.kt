package com.vellefen.international.manager

import com.vellefen.international.model.sina.DirectMessage
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.schedulers.Schedulers

/**
 * Decorates direct messages: the message text is checked first ([checkDM]: shared pictures,
 * voice notices, script conversion), then its topics, mentions, links and emoticons become spans
 * in [DirectMessage.decTextSapnned].
 */
class DecorateDirectMessageImpl : DecorateManager<DirectMessage>() {

    override fun rxDecorate(mutableList: MutableList<DirectMessage>): Observable<MutableList<DirectMessage>> {
        return Observable.fromIterable(mutableList)
            .map { DecorateContext4DM(it) }
            .compose(checkDM(config))
            .doOnNext { context -> context.data.decTextSapnned = rxHtmlFormat(rxPattenStatus(context.text, context), context) }
            .map { it.data }
            .toList()
            .map { it as MutableList<DirectMessage> }
            .toObservable()
            .subscribeOn(Schedulers.computation())
    }

    companion object {
        /** The text check of a message (its context's text is set); undecorated configs keep it plain. */
        @JvmStatic
        fun checkDM(config: DecorateConfig): ObservableTransformer<DecorateContext4DM, DecorateContext4DM> =
            ObservableTransformer { upstream ->
                upstream.doOnNext(DmTextConsumer).doOnNext { if (!config.decorate) it.text = it.text.replace(Regex("<[^>]+>"), "") }
            }
    }
}
