package com.vellefen.international.utility

import android.widget.ImageView
import com.vellefen.international.manager.Emotions

/** The emoticons by code ("[doge]"), as the emoticon keyboard and the decorations draw them. */
object EmotionUtil {
    @JvmStatic
    fun containsKey(code: String?): Boolean = code != null && Emotions.has(code)

    /** Shows the emoticon in [view]; false (view untouched) for an unknown code. */
    @JvmStatic
    fun loadEmotionInto(code: String?, view: ImageView): Boolean {
        if (code == null) return false
        val drawable = Emotions.get(code) ?: return false
        view.setImageDrawable(drawable)
        view.contentDescription = code
        return true
    }
}
