package com.vellefen.international.video

import android.graphics.Rect
import android.util.TypedValue
import android.view.View

/**
 * The share of the view's height that shows on screen, 0 to 1 (0 for null or a view not shown).
 * With omitBottomAndTop, a band as high as the action bar at the top and at the bottom of the
 * screen counts as covered (the screen's bars lie over the list there).
 */
fun View?.viewOnScreenWeight(omitBottomAndTop: Boolean): Float {
    if (this == null || !isShown || height <= 0) return 0f
    val visible = Rect()
    if (!getGlobalVisibleRect(visible)) return 0f
    if (omitBottomAndTop) {
        val band = barHeight()
        val screenHeight = resources.displayMetrics.heightPixels
        visible.top = maxOf(visible.top, band)
        visible.bottom = minOf(visible.bottom, screenHeight - band)
        if (visible.bottom <= visible.top) return 0f
    }
    return (visible.height().toFloat() / height).coerceIn(0f, 1f)
}

private fun View.barHeight(): Int {
    val value = TypedValue()
    return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, value, true))
        TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
    else 0
}
