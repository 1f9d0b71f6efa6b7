package com.vellefen.international.manager

import com.vellefen.international.flux.model.EmotionEntry
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * Decorates text the user wrote (an unsent comment put back in its box): only its emoticon codes
 * become pictures; topics, mentions and links stay plain text, as they were typed.
 */
class DecorateEmotionOnlyImpl : DecorateManager<EmotionEntry>() {

    override fun rxDecorate(mutableList: MutableList<EmotionEntry>): Observable<MutableList<EmotionEntry>> {
        return Observable.fromIterable(mutableList)
            .doOnNext { entry ->
                val text = entry.content ?: ""
                entry.decorated = if (text.isBlank()) android.text.SpannableStringBuilder(text) else Observable.just(text)
                    .map(HtmlEncodeMapper(this)).map(HtmlEncodeUnwrapper)
                    .compose(pattenEmotion())
                    .map { rxHtmlFormat(it, DecorateContext(entry)) }
                    .blockingFirst()
            }
            .toList()
            .map { it as MutableList<EmotionEntry> }
            .toObservable()
            .subscribeOn(Schedulers.computation())
    }
}
