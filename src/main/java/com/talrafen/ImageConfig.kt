package com.talrafen

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * Where an image opens from: the thumbnail's place on screen and picture (taken from its view when
 * there is one, or from the thumbnail file at thumbPath), and how the transition runs.
 */
class ImageConfig private constructor(
        /** The thumbnail's bounds on screen; null when it is not on screen. */
        val sourceRect: Rect?,
        val sourceDrawable: Drawable?,
        val thumbPath: String?
) {
    /** Whether opening animates from the thumbnail (asked once per page). */
    var needTransOpen = false
    /** Whether the black background fades in with the opening, rather than being there at once. */
    var transOpenWithBg = false
    var scaleType: ScaleType = ScaleType.FIT_CENTER

    companion object {
        @JvmStatic
        fun newInstance(imageView: ImageView?, thumbPath: String?): ImageConfig {
            var rect: Rect? = null
            if (imageView != null && imageView.isShown && imageView.width > 0) {
                val location = IntArray(2)
                imageView.getLocationOnScreen(location)
                rect = Rect(location[0], location[1], location[0] + imageView.width, location[1] + imageView.height)
            }
            return ImageConfig(rect, imageView?.drawable?.constantState?.newDrawable(), thumbPath?.takeIf { it.isNotEmpty() })
        }
    }
}
