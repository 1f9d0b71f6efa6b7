package com.vellefen.international.ui.videotabfragment.smallvideotab

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.animation.OvershootInterpolator

/** Small animations of the short-video rows. */
object WActionHelper {

    /**
     * The like icon's "hit": it grows by a third and springs back to its size (about 300 ms); the
     * icon stays visible throughout. Not started: the caller starts it.
     */
    @JvmStatic
    fun getHitAnimation(context: Context, view: View): Animator {
        val grow = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.3f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.3f)
            )
            duration = 120
        }
        val back = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1.3f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.3f, 1f)
            )
            duration = 180
            interpolator = OvershootInterpolator()
        }
        return AnimatorSet().apply { playSequentially(grow, back) }
    }
}
