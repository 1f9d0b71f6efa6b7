package com.vellefen.international.manager

import android.graphics.drawable.Drawable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.text.style.URLSpan
import com.vellefen.international.WApplication
import com.vellefen.international.flux.Func
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.vellefen.ShortLongLinks
import com.vellefen.international.utility.UrlClickableSpan
import com.vellefen.international.utility.Utils
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.regex.Pattern

// The steps DecorateManager chains: first on the plain text (escape it, mark the full-text link,
// links and mentions, topics, emoticons, schemes, word cards) giving html; then on the html
// (spans, emoticon pictures, clickable links).

/** Link schemes the text steps write and UrlClickableSpan opens. */
internal object DecorateLinks {
    const val TOPIC = "weibocare://topic?name="
    const val AT = "weibocare://profile?screen_name="

    val WEB: Pattern = Pattern.compile("https?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]")
    val MENTION: Pattern = Pattern.compile("@([\\u4e00-\\u9fa5A-Za-z0-9_-]{1,30})")
    val TREND: Pattern = Pattern.compile("#([^#\\n]{1,64})#")
    val EMOTION: Pattern = Pattern.compile("\\[[^\\[\\]\\s]{1,8}\\]")
    val SCHEME: Pattern = Pattern.compile("(?<![\\w'\"=/])(sinaweibo|weibocare|weibointernational)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]")
    val SHORT: Pattern = Pattern.compile("https?://t\\.cn/[A-Za-z0-9]+")

    fun anchor(href: String, label: String) = "<a href='$href'>$label</a>"

    /** Short links and their long form, as the posts' link lists give them. */
    val longLinks: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()
}

/**
 * The emoticons the app can draw, by their code ("[doge]"). Packs register what they bring; an
 * unknown code stays as text.
 */
object Emotions {
    private val drawables = linkedMapOf<String, () -> Drawable?>()

    @JvmStatic
    fun register(code: String, drawable: () -> Drawable?) {
        drawables[code] = drawable
    }

    @JvmStatic
    fun has(code: String) = drawables.containsKey(code)

    @JvmStatic
    fun get(code: String): Drawable? = drawables[code]?.invoke()

    /** The registered codes, in registration order. */
    @JvmStatic
    fun codes(): List<String> = drawables.keys.toList()
}

/** Text with its html characters escaped. */
internal class EncodedText(val value: String)

/** Escapes the html characters of the raw text, so only the steps' own markup is html. */
internal class HtmlEncodeMapper(private val owner: DecorateManager<*>) : Function<String, EncodedText> {
    override fun apply(t: String): EncodedText {
        val sb = StringBuilder(t.length + 16)
        for (c in t) {
            when (c) {
                '&' -> sb.append("&amp;")
                '<' -> sb.append("&lt;")
                '>' -> sb.append("&gt;")
                '"' -> sb.append("&quot;")
                else -> sb.append(c)
            }
        }
        return EncodedText(sb.toString())
    }
}

/** The escaped text, its line breaks as html breaks. */
internal object HtmlEncodeUnwrapper : Function<EncodedText, String> {
    override fun apply(t: EncodedText): String = t.value.replace("\r\n", "\n").replace("\n", "<br/>")
}

internal object QuanWenTransformer : ObservableTransformer<String, String> {
    override fun apply(upstream: Observable<String>): ObservableSource<String> = upstream.map(QuanWenFunction)
}

/** Replaces each match by what the block makes of it. */
internal inline fun Pattern.replaceEach(text: String, block: (java.util.regex.Matcher) -> String): String {
    val m = matcher(text)
    val sb = StringBuffer()
    while (m.find()) m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(block(m)))
    m.appendTail(sb)
    return sb.toString()
}

/**
 * Web links become anchors labelled with the title the post's link list gives (else the link
 * itself), and @mentions anchors to the user.
 */
internal class PattenLinkTransformer<T>(
    private val context: DecorateContext<T>,
    private val owner: DecorateManager<*>
) : ObservableTransformer<String, String> {
    override fun apply(upstream: Observable<String>): ObservableSource<String> = upstream.map { text ->
        val linked = DecorateLinks.WEB.replaceEach(text) { m ->
            val url = m.group()
            DecorateLinks.anchor(url, context.urlStructCache[url]?.let { Html.escapeHtml(it) } ?: url)
        }
        DecorateLinks.MENTION.replaceEach(linked) { m ->
            DecorateLinks.anchor(DecorateLinks.AT + android.net.Uri.encode(m.group(1)), m.group())
        }
    }
}

/** #topics# become anchors to the topic. */
internal object TrendTransformer : ObservableTransformer<String, String> {
    override fun apply(upstream: Observable<String>): ObservableSource<String> = upstream.map { text ->
        DecorateLinks.TREND.replaceEach(text) { m ->
            DecorateLinks.anchor(DecorateLinks.TOPIC + android.net.Uri.encode(m.group(1)), m.group())
        }
    }
}

/** Known emoticon codes become pictures (see Emotions). */
internal object EmotionTransformer : ObservableTransformer<String, String> {
    override fun apply(upstream: Observable<String>): ObservableSource<String> = upstream.map { text ->
        DecorateLinks.EMOTION.replaceEach(text) { m ->
            val code = m.group()
            if (Emotions.has(code)) "<img src='${code}'/>" else code
        }
    }
}

/** App links written as plain text become anchors. */
internal object PattenSchemeMapper : Function<String, String> {
    override fun apply(t: String): String = DecorateLinks.SCHEME.replaceEach(t) { m -> DecorateLinks.anchor(m.group(), m.group()) }
}

/** Keeps the html made of a text for the next time (key null: nothing kept). */
internal class RxPattenStatusConsumer(private val key: String?) : Consumer<String> {
    override fun accept(t: String) {
        if (key != null && t.isNotEmpty()) WApplication.cPattenStatusCahe.put(key, t)
    }
}

/** Html to spans. */
internal object FormatHtmlTransformer : ObservableTransformer<String, SpannableStringBuilder> {
    override fun apply(upstream: Observable<String>): ObservableSource<SpannableStringBuilder> = upstream.map { html ->
        val spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        if (spanned is SpannableStringBuilder) spanned else SpannableStringBuilder(spanned)
    }
}

/** Emoticon pictures drawn at the text's size. */
internal object FormatImgTransformer : ObservableTransformer<SpannableStringBuilder, SpannableStringBuilder> {
    override fun apply(upstream: Observable<SpannableStringBuilder>): ObservableSource<SpannableStringBuilder> = upstream.map { sb ->
        val size = Utils.dip2px(18f)
        for (span in sb.getSpans(0, sb.length, ImageSpan::class.java)) {
            val code = span.source ?: continue
            val start = sb.getSpanStart(span)
            val end = sb.getSpanEnd(span)
            sb.removeSpan(span)
            val d = Emotions.get(code)
            if (d == null) {
                sb.replace(start, end, code)
            } else {
                d.setBounds(0, 0, size, size)
                sb.setSpan(ImageSpan(d, code, ImageSpan.ALIGN_BOTTOM), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        sb
    }
}

/** The anchors become the app's tappable links. */
internal class FormatLinkMapper<T>(
    private val owner: DecorateManager<*>,
    private val context: DecorateContext<T>
) : Function<SpannableStringBuilder, SpannableStringBuilder> {
    override fun apply(sb: SpannableStringBuilder): SpannableStringBuilder {
        for (span in sb.getSpans(0, sb.length, URLSpan::class.java)) {
            val start = sb.getSpanStart(span)
            val end = sb.getSpanEnd(span)
            sb.removeSpan(span)
            sb.setSpan(UrlClickableSpan(span.url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return sb
    }
}

/** Gathers the contexts of one decoration run (for the long-link step). */
internal object LongLinkCollector : BiConsumer<ArrayList<Any?>, Any?> {
    override fun accept(list: ArrayList<Any?>, item: Any?) {
        list.add(item)
    }
}

/**
 * The run's short links that the posts' link lists name with their long form are kept in
 * WApplication.cShortLongLinkMap, then the contexts go on one by one.
 */
internal class LongLinkFlatMapper<T>(private val owner: DecorateManager<*>) : Function<ArrayList<Any?>, ObservableSource<DecorateContext<T>>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(list: ArrayList<Any?>): ObservableSource<DecorateContext<T>> {
        for (item in list) {
            val status = (item as? DecorateContext<*>)?.data as? Status ?: continue
            for (s in listOfNotNull(status, status.retweeted_status)) {
                s.url_struct?.forEach { u ->
                    val short = u.short_url
                    val long = u.long_url ?: u.ori_url
                    if (short != null && long != null && short in owner.allShortLinkSet) {
                        DecorateLinks.longLinks[short] = long
                        WApplication.cShortLongLinkMap[short] = ShortLongLinks(short, long)
                    }
                }
            }
        }
        return Observable.fromIterable(list.map { it as DecorateContext<T> })
    }
}

/** The post's link list gives the titles its short links are shown with. */
internal class UrlStructConsumer<T>(private val owner: DecorateManager<*>) : Consumer<DecorateContext<T>> {
    override fun accept(context: DecorateContext<T>) {
        val status = context.data as? Status ?: return
        for (s in listOfNotNull(status, status.retweeted_status)) {
            s.url_struct?.forEach { u ->
                val short = u.short_url
                val title = u.url_title
                if (!short.isNullOrEmpty() && !title.isNullOrEmpty()) context.urlStructCache[short] = title
            }
        }
    }
}

/** Topic links of a post (link list entries of type topic) are kept by name, for opening them. */
internal object TopicIdConsumer : Consumer<DecorateContext<*>> {
    override fun accept(context: DecorateContext<*>) {
        val status = context.data as? Status ?: return
        for (s in listOfNotNull(status, status.retweeted_status)) {
            s.url_struct?.forEach { u ->
                val name = u.url_title?.trim('#')
                if (u.object_type == "topic" && !name.isNullOrEmpty() && !u.page_id.isNullOrEmpty()) {
                    WApplication.cTopicCache[name] = u.page_id
                }
            }
        }
    }
}

/** The short links of the texts, for the long-link step. */
internal class AllLinkConsumer<T>(private val owner: DecorateManager<*>) : Consumer<DecorateContext<T>> {
    override fun accept(context: DecorateContext<T>) {
        val texts = mutableListOf(context.text)
        if (context is DecorateContext4Status) texts.add(context.repostText)
        for (t in texts) {
            val m = DecorateLinks.SHORT.matcher(t)
            while (m.find()) owner.allShortLinkSet.add(m.group())
        }
    }
}

/**
 * A post sent from a place (a link-list entry of type place) ends with that place's link when its
 * text lacks it; the link step shows it by the place's name.
 */
internal object PlaceConsumer : Consumer<DecorateContext<*>> {
    override fun accept(context: DecorateContext<*>) {
        if (context !is DecorateContext4Status) return
        val place = context.data.url_struct?.firstOrNull { it.object_type == "place" } ?: return
        val link = place.short_url ?: return
        if (!context.text.contains(link)) context.text = context.text + " " + link
    }
}

/** Hands the decorated list to the caller's func. */
internal class AsncyDecorateObserver<T>(private val func: Func<Any>, private val decorators: MutableList<T>) : Observer<MutableList<T>> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: MutableList<T>) {
        func.run(t)
    }

    override fun onError(e: Throwable) {
        func.fail(e.message ?: e.toString())
    }

    override fun onComplete() {}
}

/** The one model of a one-model run. */
internal class RxDecorateMapper<T> : Function<MutableList<T>, T> {
    override fun apply(t: MutableList<T>): T = t[0]
}
