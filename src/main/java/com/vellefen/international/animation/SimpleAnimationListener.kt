package com.vellefen.international.animation

import android.animation.Animator

/** An animator listener for those who want only some of its calls: the others do nothing. */
abstract class SimpleAnimationListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
