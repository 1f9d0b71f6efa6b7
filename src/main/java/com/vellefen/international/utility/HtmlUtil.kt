package com.vellefen.international.utility

import android.text.Html
import android.text.Spanned

/** Short html (bold, font colours, links) made into styled text; line breaks in it stay breaks. */
object HtmlUtil {
    @JvmStatic
    fun fromHtml(html: String?): Spanned? {
        if (html == null) return null
        return Html.fromHtml(html.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY)
    }
}
