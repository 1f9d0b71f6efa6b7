/*
 * Returns its input unchanged, as the mapping step of EmotionIdentityTransformer.
 */
package com.vellefen.international.manager

import io.reactivex.functions.Function

internal object EmotionIdentityFunction : Function<String, String> {
    override fun apply(str: String): String {
        return str
    }

}
