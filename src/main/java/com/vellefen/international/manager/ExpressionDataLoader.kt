package com.vellefen.international.manager

import android.content.Context
import androidx.core.content.ContextCompat
import com.sina.weibocare.R

/** The emoticon sets the keyboard offers: [cNormalEmotions] are the codes registered, in order. */
class ExpressionDataLoader(private val context: Context?) {
    val cNormalEmotions: List<String> get() = Emotions.codes()

    companion object {
        /** The default emoticons: each code with its picture. */
        private val NORMAL = listOf(
            "[smile]" to R.drawable.emotion_smile,
            "[laugh]" to R.drawable.emotion_laugh,
            "[sad]" to R.drawable.emotion_sad,
            "[angry]" to R.drawable.emotion_angry,
            "[heart]" to R.drawable.emotion_heart,
            "[doge]" to R.drawable.emotion_doge
        )

        /** Registers the default emoticons (once, at the app's start). */
        @JvmStatic
        fun registerNormal(context: Context) {
            for ((code, res) in NORMAL) Emotions.register(code) { ContextCompat.getDrawable(context, res) }
        }
    }
}
