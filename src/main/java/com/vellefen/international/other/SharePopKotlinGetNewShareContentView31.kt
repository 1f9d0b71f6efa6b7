package com.vellefen.international.other

import com.vellefen.international.wxapi.helper.WeichatHelper

internal class SharePopKotlinGetNewShareContentView31(private val shareData: SharePopKotlin.IShareData, private val weichatHelper: WeichatHelper) : Function1<String, Unit> {
    override fun invoke(it: String) {
        // "0" and "1" share the same way. Any other value sends nothing, and `it` is passed first.
        val (title, desc, i) = shareData.getTimelineShare()
        when (i) {
            "0" -> weichatHelper.share2TimelineV2(it, title, desc)
            "1" -> weichatHelper.share2TimelineV2(it, title, desc)
        }
    }
}
