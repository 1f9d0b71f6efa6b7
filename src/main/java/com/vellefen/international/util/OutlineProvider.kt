package com.vellefen.international.util

import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider
import com.sina.weibocare.R
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils

/**
 * Rounds a view's corners by clipping it to a rounded outline (covers, avatars, album strips,
 * chat pictures).
 */
object OutlineProvider {
    /** Corner radius of [updateViewAndBorder], in dp. */
    private const val BORDER_RADIUS_DP = 2f

    /** Clips the view to a rectangle with corners of [radiusDp] dp. */
    @JvmStatic
    fun updateView(view: View, radiusDp: Float) {
        val radius = Utils.dip2px(radiusDp).toFloat()
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                outline.setRoundRect(0, 0, v.width, v.height, radius)
            }
        }
        view.clipToOutline = true
    }

    /**
     * Rounds the corners like [updateView] and draws a hairline border over the view, so a white
     * picture on a white page still shows its edge.
     */
    @JvmStatic
    fun updateViewAndBorder(view: View) {
        updateView(view, BORDER_RADIUS_DP)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.foreground = GradientDrawable().apply {
                cornerRadius = Utils.dip2px(BORDER_RADIUS_DP).toFloat()
                setStroke(1, Res.getColor(R.color.w_separator))
            }
        }
    }
}
