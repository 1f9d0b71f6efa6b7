/*
 * Turns the plain text prepared in a decorate context into spanned display text for a Status. Each
 * piece of text goes through owner.rxPattenStatus and then owner.rxHtmlFormat. The main text is
 * always decorated. The long text, translations, repost, screen name, counts and source are filled
 * only outside edit mode and only for a DecorateContext4Status. The results are written straight
 * onto the Status and its retweeted_status as the dec* fields.
 */
package com.vellefen.international.manager

import android.text.SpannableStringBuilder
import android.text.TextUtils

import com.sina.weibocare.R
import com.vellefen.international.WApplication
import com.vellefen.international.model.sina.Status
import com.vellefen.international.utility.Utils

import io.reactivex.functions.Consumer

internal class MakeHtmlConsumer(private val owner: DecorateStatusImpl) : Consumer<DecorateContext<Status>> {
    override fun accept(context: DecorateContext<Status>) {
        val status = context.data
        // Zero-width spaces are removed from the main text before pattern matching; the other
        // texts below are used as they are.
        val text = context.text.replace("\u200b", "")
        val trText = status.translateText
        val trLongText = status.translateLongText

        status.decTextSapnned = owner.rxHtmlFormat(owner.rxPattenStatus(text, context), context)

        // The extra decorations need both non-edit mode and a DecorateContext4Status, because
        // isRepost and repostText exist only on that subtype.
        if (!owner.config.forEdit && context is DecorateContext4Status) {
            if (status.isLongText()) {
                // The long text is decorated from status.longText.content, not from context.text,
                // so it has no read-more suffix.
                status.longText?.let {
                    status.decLongTextSapnned =
                        owner.rxHtmlFormat(owner.rxPattenStatus(it.content, context), context)
                }
            }
            if (!trText.isNullOrBlank()) {
                status.decTrTextSapnned = owner.rxHtmlFormat(owner.rxPattenStatus(trText, context), context)
            }
            if (!trLongText.isNullOrBlank()) {
                status.decTrlongTextSapnned =
                    owner.rxHtmlFormat(owner.rxPattenStatus(trLongText, context), context)
            }
            if (context.isRepost && owner.config.decorateRepost) {
                // This relies on isRepost, which CheckStatusConsumer sets only when
                // retweeted_status is non-null.
                val repost: Status = status.retweeted_status!!
                if (repost.isDeleted()) {
                    // A deleted repost gets a fixed localized message and the literal count "None"
                    // instead of decorated text.
                    repost.decTextSapnned = SpannableStringBuilder(
                        WApplication.cContext.resources.getString(R.string.weibo_deleted_text)
                    )
                    repost.decCmtRepostNum = "None"
                } else {
                    // A non-blank screen name becomes the prefix "@name:", so a repost by "ann"
                    // with text "hi" is decorated as "@ann:hi".
                    val repurl =
                        if (repost.user?.screen_name?.isNullOrBlank() == false) "@" + repost.user?.screen_name + ":" else ""
                    repost.decTextSapnned =
                        owner.rxHtmlFormat(owner.rxPattenStatus(repurl + context.repostText, context), context)
                    if (repost.isLongText()) {
                        repost.longText?.let {
                            repost.decLongTextSapnned =
                                owner.rxHtmlFormat(owner.rxPattenStatus(it.content, context), context)
                        }
                    }
                    // The parent status's comment and repost numbers are set from the repost
                    // first, and then from the status itself on the next lines.
                    status.setCmtAndRepNums(repost)
                }
            }
            // A non-blank user remark takes priority over the screen name; with no user at all,
            // the name is empty.
            status.decScreenName =
                if (status.user?.remark?.isNotBlank() == true) status.user!!.remark else (status.user?.screen_name
                    ?: "")
            status.setCmtAndRepNums(status)
            status.decSource = Utils.getCreatedAuthor(status.source)
            // One fixed source name is replaced with this app's localized app_name.
            if (!TextUtils.isEmpty(status.decSource) && status.decSource == "Weibo.intl") {
                status.decSource = WApplication.cContext.getString(com.qq.mid.R.string.app_name)
            }
        }
    }
}
