/*
 * Turns status text and HTML into decorated output through RxJava chains in which each transformer
 * takes the previous one's result. rxPattenStatus and rxHtmlFormat run synchronously on the
 * caller's thread and return plain values. rxPattenStatus also reads and fills a process-wide
 * cache keyed by content plus the config hash. The protected per-context transformers each pass
 * items through untouched when config.decorate is off. Config set through applyConfig is read when
 * a transformer is applied, so it has to be in place before a chain is built.
 */
package com.vellefen.international.manager

import android.text.SpannableStringBuilder
import android.text.Spanned
import com.talrafen.Util
import com.vellefen.international.WApplication
import com.vellefen.international.baseinterface.Decorator
import com.vellefen.international.data.WordParse
import com.vellefen.international.flux.Func
import com.vellefen.international.utility.StringUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * 一个扩展工具类.通过rxjava 扩展一系列的功能
 */

abstract class DecorateManager<T : Decorator> : IDecorateManager<T> {
    /**
     * Internal so that helpers handed this manager, such as AllLinkConsumer and
     * LongLinkFlatMapper, can reach it; this class itself never reads or clears it.
     */
    internal val allShortLinkSet: HashSet<String> = hashSetOf()
    /**
     * Replaced wholesale by applyConfig; its hashCode is part of the rxPattenStatus cache key, so
     * a result made under one config is not looked up under a config with a different hash.
     */
    internal var config: DecorateConfig = DecorateConfig()

    override fun applyConfig(config: DecorateConfig) {
        this.config = config
    }

    /**
     * No scheduler is chosen here, so threading follows whatever the list form of rxDecorate sets
     * up; AsncyDecorateObserver receives both the callback and the same list.
     */
    override fun asncyDecorate(decorators: MutableList<T>, func: Func<Any>) {
        rxDecorate(decorators).subscribe(AsncyDecorateObserver(func, decorators))
    }

    override fun rxDecorate(decorator: T): Observable<T> {
        // Wraps the item in a one-element list to reuse the list pipeline, then RxDecorateMapper
        // maps each emission back to T.
        return rxDecorate(arrayListOf(decorator)).map(RxDecorateMapper())
    }


    /**
     * 将正常的htmlcode格式化成spanstring
     */
    internal fun rxHtmlFormat(htmlContent: String, context: DecorateContext<T>): Spanned {
        // Blank input, including whitespace only, returns an empty builder without building the
        // chain.
        if (htmlContent.isBlank()) {
            return SpannableStringBuilder("")
        }
        // The order is fixed: formatHtml turns the String into a SpannableStringBuilder, which
        // formatImg and then formatLink take in turn; single supplies the empty builder if nothing
        // is emitted, and blockingGet rethrows any step's error to the caller.
        return Observable
                .just(htmlContent)
                .compose(formatHtml())
                .compose(formatImg())
                .compose(formatLink(context))
                //不用subscribeOn rxjava默认在当前线程
                .single(SpannableStringBuilder(""))
                .blockingGet()
    }

    private fun formatLink(context: DecorateContext<T>): ObservableTransformer<SpannableStringBuilder, SpannableStringBuilder> {
        // Built on each call, unlike the shared image and HTML transformers, because the mapper
        // needs both this manager and the given context.
        return object : ObservableTransformer<SpannableStringBuilder, SpannableStringBuilder> {
            override fun apply(upstream: Observable<SpannableStringBuilder>): ObservableSource<SpannableStringBuilder> {
                return upstream.map(FormatLinkMapper(this@DecorateManager, context))
            }
        }
    }

    private fun formatImg(): ObservableTransformer<SpannableStringBuilder, SpannableStringBuilder> {
        return FormatImgTransformer
    }

    protected fun formatHtml(): ObservableTransformer<String, SpannableStringBuilder> {
        return FormatHtmlTransformer
    }


    /**
     * 将statuscontent中的表情与链接等高亮
     */

    internal fun rxPattenStatus(statusContent: String, context: DecorateContext<T>): String {
        if (statusContent.isBlank()) {
            return ""
        }
        // The cache is skipped when it is absent or while editing. Key example: content "abc" with
        // a config hash of 7 gives "abc7"; a cached value that StringUtil.isEmpty rejects counts
        // as a miss, and the full chain runs.
        if (WApplication.cPattenStatusCahe != null && !config.forEdit) {
            val result = WApplication.cPattenStatusCahe.get(statusContent + config.hashCode())
            if (!StringUtil.isEmpty(result)) {
                return result
            }
        }
        // Each step gets the text the previous step produced, so reordering changes the result.
        // Everything runs blocking on the calling thread, and RxPattenStatusConsumer stores the
        // result under the same key the lookup above uses (nothing is stored while editing).
        return Observable.just(statusContent)
                .compose(pattenHtmlEncode())
                .compose(pattenQuanWen())
                .compose(pattenLink(context))
                .compose(pattenTrend(context))
                .compose(pattenEmotion())
                .compose(pattenScheme())
                .compose(pattenWord())
                .doOnNext(RxPattenStatusConsumer(if (config.forEdit) null else statusContent + config.hashCode()))
                .single("")
                .blockingGet()
    }

    private fun pattenQuanWen(): ObservableTransformer<String, String> {
        return QuanWenTransformer
    }

    private fun pattenWord(): ObservableTransformer<String, String> {
        return object : ObservableTransformer<String, String> {
            override fun apply(upstream: Observable<String>): ObservableSource<String> {
                // decorateWord is read once, when compose applies this transformer, not for each
                // item.
                return if (config.decorateWord) {
                    upstream.map { WordParse.checkContent(it) }
                } else {
                    upstream
                }
            }

        }
    }

    private fun pattenScheme(): ObservableTransformer<String, String> {
        return object : ObservableTransformer<String, String> {
            override fun apply(upstream: Observable<String>): ObservableSource<String> {
                if (!config.urlFeedback) {
                    return upstream
                }
                return upstream.map(PattenSchemeMapper)
            }
        }
    }

    private fun pattenLink(context: DecorateContext<T>): ObservableTransformer<String, String> {
        return PattenLinkTransformer(context, this)
    }


    protected fun pattenEmotion(): ObservableTransformer<String, String> {
        // Accessibility is checked on every call; when it is enabled, EmotionIdentityTransformer
        // returns the text unchanged.
        return if (!Util.isAccessibilityEnabled(WApplication.cContext)) EmotionTransformer else EmotionIdentityTransformer
    }

    private fun pattenTrend(context: DecorateContext<T>): ObservableTransformer<String, String> {
        return TrendTransformer
    }

    private fun pattenHtmlEncode(): ObservableTransformer<String, String> {
        return object : ObservableTransformer<String, String> {
            override fun apply(upstream: Observable<String>): ObservableSource<String> {
                // Two mapping steps run in order: HtmlEncodeMapper, which gets this manager, then
                // HtmlEncodeUnwrapper on its output.
                return upstream.map(HtmlEncodeMapper(of@ this@DecorateManager)).map(HtmlEncodeUnwrapper)
            }
        }
    }

    private class EmotionMark

    protected fun getLongLink(): ObservableTransformer<DecorateContext<T>, DecorateContext<T>> {
        return object : ObservableTransformer<DecorateContext<T>, DecorateContext<T>> {
            override fun apply(upstream: Observable<DecorateContext<T>>): ObservableSource<DecorateContext<T>> {
                // A disabled decorate flag and edit mode both bypass the long-link step and leave
                // items untouched.
                if (!config.decorate) {
                    return upstream
                }
                if (config.forEdit) {
                    return upstream
                }
                // collectInto holds every context until upstream completes and then emits them as
                // one list, so nothing gets past this step before completion. LongLinkFlatMapper
                // then turns that list into the observable that continues downstream. Example:
                // three contexts become one three-element list.
                return upstream
                        .collectInto(ArrayList(), LongLinkCollector)
                        .toObservable()
                        .flatMap(LongLinkFlatMapper(of@ this@DecorateManager))
            }
        }
    }


    protected fun decorateUrlStruct(): ObservableTransformer<DecorateContext<T>, DecorateContext<T>> {
        return object : ObservableTransformer<DecorateContext<T>, DecorateContext<T>> {
            override fun apply(upstream: Observable<DecorateContext<T>>): ObservableSource<DecorateContext<T>> {
                if (!config.decorate) {
                    return upstream
                }

                return upstream.doOnNext(UrlStructConsumer(of@ this@DecorateManager))
            }
        }
    }


    protected fun findTopicID(): ObservableTransformer<DecorateContext<T>, DecorateContext<T>> {
        return object : ObservableTransformer<DecorateContext<T>, DecorateContext<T>> {
            override fun apply(upstream: Observable<DecorateContext<T>>): ObservableSource<DecorateContext<T>> {
                if (!config.decorate) {
                    return upstream
                }
                return upstream.doOnNext(TopicIdConsumer)
            }
        }
    }

    /**
     *   获得哪一些短链以供给转为长链
     */

    protected fun getAllLink(): ObservableTransformer<DecorateContext<T>, DecorateContext<T>> {
        return object : ObservableTransformer<DecorateContext<T>, DecorateContext<T>> {
            override fun apply(upstream: Observable<DecorateContext<T>>): ObservableSource<DecorateContext<T>> {
                if (!config.decorate) {
                    return upstream
                }

                // As with the other per-context steps, items pass on unchanged after the consumer
                // runs; AllLinkConsumer receives this manager and so can reach allShortLinkSet.
                return upstream.doOnNext(AllLinkConsumer(of@ this@DecorateManager))
            }
        }
    }

    /**
     * 是否需要将地点以ospan的方式加到状态中
     */

    protected fun findPlace(): ObservableTransformer<DecorateContext<T>, DecorateContext<T>> {
        return object : ObservableTransformer<DecorateContext<T>, DecorateContext<T>> {
            override fun apply(upstream: Observable<DecorateContext<T>>): ObservableSource<DecorateContext<T>> {
                if (!config.decorate) {
                    return upstream
                }
                return upstream.doOnNext(PlaceConsumer)
            }
        }
    }
}
