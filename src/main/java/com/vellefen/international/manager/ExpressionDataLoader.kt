package com.vellefen.international.manager

import android.content.Context

/** The emoticon sets the keyboard offers: [cNormalEmotions] are the codes registered, in order. */
class ExpressionDataLoader(private val context: Context?) {
    val cNormalEmotions: List<String> get() = Emotions.codes()
}
