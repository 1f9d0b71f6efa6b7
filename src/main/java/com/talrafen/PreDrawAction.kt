package com.talrafen

import android.content.DialogInterface
import android.view.View

/**
 * Builds the viewer into ImageDetailActivity just before its window first draws (so the opening
 * transition knows the window's size). The pager's "dialog" is the activity: cancelling it closes
 * the screen without an exit animation.
 */
class PreDrawAction(private val view: View, private val activity: ImageDetailActivity) : Runnable, DialogInterface {

    override fun run() {
        val build = activity.build ?: return
        val adapter = build.createImageAdapter(activity, this, activity.supportFragmentManager)
        activity.setContentView(adapter.getView())
        view.requestLayout()
    }

    override fun cancel() {
        activity.finish()
        activity.overridePendingTransition(0, 0)
    }

    override fun dismiss() {
        cancel()
    }
}
