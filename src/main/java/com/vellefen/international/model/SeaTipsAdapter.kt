package com.vellefen.international.model

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.sina.weibocare.R
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils

/**
 * A tip bubble: [text] in a rounded box, shown next to a view ([showTips]) or in the middle of a
 * screen ([showPickComment]). With [dismissOnTouch] a touch anywhere closes it; [gravity] is the
 * side of the anchor the bubble lines up with.
 */
class SeaTipsAdapter @JvmOverloads constructor(
    private val context: Context,
    private val dismissOnTouch: Boolean,
    private val text: CharSequence,
    private val gravity: Int = Gravity.START
) {
    var popup: PopupWindow? = null
        private set

    private fun build(content: CharSequence): PopupWindow {
        val textView = TextView(context)
        textView.text = content
        textView.setTextColor(Res.getColor(R.color.white))
        textView.textSize = 14f
        textView.gravity = gravity or Gravity.CENTER_VERTICAL
        val pad = Utils.dip2px(12f)
        textView.setPadding(pad, pad, pad, pad)
        textView.background = GradientDrawable().apply {
            setColor(0xCC000000.toInt())
            cornerRadius = Utils.dip2px(6f).toFloat()
        }
        val window = PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        window.isOutsideTouchable = dismissOnTouch
        window.isTouchable = true
        if (dismissOnTouch) {
            textView.setOnClickListener { window.dismiss() }
            window.setTouchInterceptor { _, _ -> window.dismiss(); false }
        }
        popup = window
        return window
    }

    /** Shows the bubble below [anchor], moved by [xoff]/[yoff] px; [onDismiss] runs when it closes. */
    fun showTips(anchor: View, xoff: Int, yoff: Int, onDismiss: () -> Unit) {
        if (anchor.windowToken == null) return
        val window = build(text)
        window.setOnDismissListener { onDismiss() }
        window.showAsDropDown(anchor, xoff, yoff, gravity)
    }

    /**
     * After the user picked a comment: a short confirmation in the middle of [activity]'s screen
     * (this tip's text when it has one), closing itself after two seconds.
     */
    fun showPickComment(activity: Activity) {
        val root = activity.window?.decorView ?: return
        if (activity.isFinishing || root.windowToken == null) return
        val window = build(if (text.isNotEmpty()) text else "已Pick")
        window.showAtLocation(root, Gravity.CENTER, 0, 0)
        root.postDelayed({ if (window.isShowing) window.dismiss() }, 2000)
    }
}
