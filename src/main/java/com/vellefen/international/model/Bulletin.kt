/*
 * Holds one group bulletin and turns its prefixed content into display text whose web links show
 * as R.string.view_link labels. parseContent must run before decSpanned is read, since nothing
 * else here sets it. It rewrites each link as an HTML anchor, parses the HTML, and replaces the
 * resulting URL spans with UrlClickableSpan.
 */
package com.vellefen.international.model

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import com.sina.weibocare.R
import com.vellefen.international.utility.PattenUtil
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.UrlClickableSpan

data class Bulletin(var bulletin_id: Long,
                    var content: String?,
                    var keep_time: Long,
                    var result: Boolean) {
    var decSpanned: Spanned? = null

    fun parseContent() {
        // This local shadows the property; a null property yields the prefix alone.
        val content = "群公告：" + (content ?: "")
        val matcher = PattenUtil.webPattern!!.matcher(content)
        val sb = StringBuffer()
        sb.setLength(0)
        val template = "<a href='%s'><font color='%s'>%s</font></a>"
        while (matcher.find()) {
            val group = matcher.group()
            val replacement = String.format(template, group, PattenUtil.getLinkColorStrForHtml(R.color.link_blue1), Res.getString(R.string.view_link))
            matcher.appendReplacement(sb, replacement)
        }
        matcher.appendTail(sb)
        val spanned: Spanned = Html.fromHtml(sb.toString())
        val spans = spanned.getSpans(0, spanned.length, URLSpan::class.java)
        run {
            var i = spans.size - 1
            while (i >= 0) {
                val span = spans[i]
                val url = span.url
                // only http links become clickable; every URLSpan is dropped
                if (url.startsWith("http")) {
                    // Start and end are read before removeSpan, so the clickable span covers
                    // exactly the anchor's label.
                    val spanStart = spanned.getSpanStart(span)
                    val spanEnd = spanned.getSpanEnd(span)
                    val clickableSpan = UrlClickableSpan(span.url)
                    (spanned as SpannableStringBuilder).setSpan(clickableSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                (spanned as SpannableStringBuilder).removeSpan(span)
                i--
            }
        }
        // When nothing matches, this holds the prefixed content parsed as HTML with no clickable
        // spans.
        decSpanned = spanned
    }
}
