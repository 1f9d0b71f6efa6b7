package com.vellefen.international.other

import com.vellefen.international.wxapi.helper.WeichatHelper

internal class SharePopKotlinGetNewShareContentView41(private val shareData: SharePopKotlin.IShareData, private val weichatHelper: WeichatHelper) : Function1<String, Unit> {
    override fun invoke(it: String) {
        // "0" and "1" share the same way. Any other value sends nothing, and `it` is passed first.
        val (title, desc, url, i) = shareData.getWeichatShare()
        when (i) {
            "0" -> weichatHelper.share2WeichatV2(it, title, desc, url)
            "1" -> weichatHelper.share2WeichatV2(it, title, desc, url)
        }
    }
}
