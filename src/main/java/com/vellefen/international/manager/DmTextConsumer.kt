/*
 * Fills a direct-message context's text from its data: text equal to the fixed literal becomes the
 * share_image resource, voice flags replace the text with fixed notices, and traditional-language
 * setups pass the result through Traditional2Simple.
 */
package com.vellefen.international.manager

import com.sina.weibocare.R
import com.zalsabex.loader.SkinManager
import com.vellefen.international.WApplication
import com.vellefen.international.utility.Traditional2Simple
import com.vellefen.international.utility.isLanguageTraditional
import io.reactivex.functions.Consumer

internal object DmTextConsumer : Consumer<DecorateContext4DM> {
    override fun accept(dm: DecorateContext4DM) {
        val data = dm.data
        data.checkFid()

        var str = data.text ?: ""
        if ("分享图片" == str) {
            str = WApplication.cContext.getString(R.string.share_image)
        }
        // The voice flags take precedence over the message text; the error branch builds HTML
        // markup colored with the skin's accent color.
        if (data.isDmHasVoice) {
            str = "暂时不支持语音"
        } else if (data.isDmVoiceError) {
            str = "<font color='" + SkinManager.getColorStr(R.color.colorAccent) + "'>语音文件不存在</font>"
        }
        dm.text = if (isLanguageTraditional()) {
            Traditional2Simple.getInstance().translateBySparseArray(str)
        } else {
            str
        }

    }


}
