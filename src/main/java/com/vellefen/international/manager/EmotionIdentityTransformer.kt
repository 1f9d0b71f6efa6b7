package com.vellefen.international.manager

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * Leaves each string unchanged; DecorateManager picks it instead of EmotionTransformer when
 * accessibility is enabled, so emotion decoration is skipped.
 */
internal object EmotionIdentityTransformer : ObservableTransformer<String, String> {
    override fun apply(upstream: Observable<String>): ObservableSource<String> {
        return upstream.map(EmotionIdentityFunction)
    }

}
