package com.vellefen.international.manager

import android.text.TextUtils

import com.sina.weibocare.R
import com.vellefen.international.WApplication
import com.vellefen.international.utility.PattenUtil
import com.vellefen.international.utility.Traditional2Simple
import com.vellefen.international.utility.isLanguageTraditional

import io.reactivex.functions.Consumer

import java.util.regex.Matcher
import java.util.regex.Pattern

internal class CheckStatusConsumer(private val owner: DecorateStatusImpl) : Consumer<DecorateContext4Status> {
    override fun accept(context: DecorateContext4Status) {
        val status = context.data
        // The long-text body is used only for a detail view or in edit mode, and only when that
        // body is non-blank; in every other case the short-text branch runs.
        if ((status.isDetailStatus || owner.config.forEdit)
            && status.isLongText()
            && status.getlongText()?.content?.isNullOrBlank() == false
        ) {
            context.isLong = true
            context.text = status.longText!!.content
        } else {
            // A null short text becomes empty, so the appends and the indexOf below never see
            // null.
            context.text = status.text ?: ""
            // The read-more suffix is added to long posts that have a continueTag or are rendered
            // in a batch, but never in edit mode.
            if (status.isLongText() && (status.continueTag != null || owner.config.forStatusBatch) && !owner.config.forEdit) {
                //长微博，添加阅读全文链接
                context.text += " ... http://m.weibo.cn/client/version"
            }

            if (!owner.config.forEdit && !status.isDetailStatus) {
                val text = PattenUtil.pattenNewlines(context.text)
                // The helper's result replaces the text and sets isLong only when it is non-empty;
                // an empty result leaves both unchanged.
                if (!TextUtils.isEmpty(text)) {
                    context.isLong = true
                    context.text = text
                }
            }
        }
        //判断语言是否为繁体 检测语言
        if (isLanguageTraditional()) {
            context.text = Traditional2Simple.getInstance().translateBySparseArray(context.text)
        }
        // sinaweibo://detail 链接转换为 http 链接
        val sinaweibo = "sinaweibo://"
        // The indexOf check skips compiling the regex when the scheme does not appear at all.
        val i = context.text.indexOf(sinaweibo)
        if (i > -1) {
            val pattern = Pattern.compile("sinaweibo://(detail[^\\s]+)")
            val matcher: Matcher = pattern.matcher(context.text)
            while (matcher.find()) {
                val match = matcher.group(1)
                val url = "http://$match"
                // Each new URL is stored in urlStructCache under the localized source_weibo label,
                // keyed by the URL itself.
                context.urlStructCache[url] = WApplication.cContext.resources.getString(R.string.source_weibo)
                context.text = context.text.replace(matcher.group(0), url, false)
            }
        }

        val reStatus = status.retweeted_status
        if (reStatus != null) {
            context.isRepost = true
            context.repostText = reStatus.text
            if (reStatus.isLongText() && reStatus.continueTag != null) {
                // The suffix is appended only when quanwenPattern does not already match, so a
                // repost that already has a full-text marker is not given a second one.
                if (!PattenUtil.quanwenPattern.matcher(context.repostText).find())
                    context.repostText += " ... http://m.weibo.cn/client/version"
                context.isRetLong = true
            } else if (!owner.config.forEdit && !status.isDetailStatus) {
                val retText = PattenUtil.pattenNewlines(context.repostText)
                if (retText.isNotBlank()) {
                    context.repostText = retText
                    context.isRetLong = true
                }
            }
            if (isLanguageTraditional()) {
                context.repostText =
                    Traditional2Simple.getInstance().translateBySparseArray(context.repostText)
            }
        }
        // When isWeiboNight is true, only one text is blanked: the main text for an original post,
        // or the repost text for a repost.
        if (status.isWeiboNight(status.page_info)) {
            if (!context.isRepost) {
                context.text = ""
            } else {
                context.repostText = ""
            }
        }
    }
}
