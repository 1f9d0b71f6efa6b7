// 需要访问 DecorateManager 的 protected 成员
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.vellefen.international.manager

import android.text.Html
import com.sina.weibocare.R
import com.vellefen.international.model.sina.Praised
import com.vellefen.international.utility.PattenUtil
import io.reactivex.functions.Consumer

internal class PraisedHtmlConsumer(private val impl: DecoratePraisedImpl) : Consumer<DecorateContext<Praised>> {
    override fun accept(decorateContext: DecorateContext<Praised>) {
        val praised = decorateContext.data
        // Zero-width spaces (U+200B) are removed before the text enters rxPattenStatus, so its
        // cache key is built from the stripped text.
        val sourceText = decorateContext.text.replace("\u200b", "")
        val statusContent = impl.rxPattenStatus(sourceText, decorateContext)
        // Without a comment the formatted result is not stored, though rxPattenStatus has already
        // run and may have filled the cache.
        if (praised.comment != null) {
            praised.comment.decTextSapnned = impl.rxHtmlFormat(statusContent, decorateContext)
        }
        if (praised.user != null) {
            praised.user.init()
            val screen_name = praised.user.screen_name
            val remark = praised.user.remark
            // Example: screen_name "a" with remark "b" gives "a" followed by "(b)" passed through
            // appendStringWithColorId with timeline_name_remark; a null or empty remark leaves
            // just the screen name, and either form is then wrapped with timeline_name_bold.
            val sb = if (remark != null && remark.length > 0)
                screen_name +
                        PattenUtil.appendStringWithColorId(R.string.timeline_name_remark, "(" + praised.user.remark + ")")
            else
                screen_name
            var waststr = PattenUtil.appendStringWithColorId(R.string.timeline_name_bold, sb)
            praised.decAvatarSapnned = Html.fromHtml(waststr)
        }
    }
}
