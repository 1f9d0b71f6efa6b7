/*
 * Replaces the first match of PattenUtil.quanwenPattern with an HTML font tag in the link color
 * holding the Full_Comtent string, and keeps the rest of the status as it is.
 */
package com.vellefen.international.manager

import com.sina.weibocare.R
import com.vellefen.international.WApplication
import com.vellefen.international.utility.PattenUtil
import io.reactivex.functions.Function

internal object QuanWenFunction : Function<String, String> {
    override fun apply(status: String): String {
        val matcher = PattenUtil.quanwenPattern.matcher(status)
        val stringBuffer = StringBuffer()
        if (matcher.find()) {
            val replace = " <font color='" + PattenUtil.getLinkColorStrForHtml(R.color.link_blue1) + "'>" + WApplication.cContext.getString(R.string.Full_Comtent) + "</font>"
            // Only the first match is replaced because find runs once; an
            // ArrayIndexOutOfBoundsException from appendReplacement is swallowed, and appendTail
            // still runs.
            try {
                matcher.appendReplacement(stringBuffer, replace)
            } catch (e: ArrayIndexOutOfBoundsException) {
            }

        }
        matcher.appendTail(stringBuffer)
        return stringBuffer.toString()
    }

}
