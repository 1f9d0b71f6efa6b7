/*
 * Works like StatusViewLongClickListener, but reads the view type from a shared IntRef at press
 * time. A value changed after the listener was created is therefore still used. Without
 * accessibility it taps the more button; with it, it opens the accessibility menu.
 */
package com.vellefen.international.activity

import android.view.View
import com.talrafen.Util
import com.sina.weibocare.R
import com.vellefen.international.WApplication
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.adapter.TimeLineRecyclerAdapter
import com.vellefen.international.model.sina.Status
import kotlin.jvm.internal.Ref

class StatusViewLongClickWithViewTypeListener(
    private val viewHolder: ViewHolder,
    private val status: Status,
    private val viewType: Ref.IntRef
) : View.OnLongClickListener {

    override fun onLongClick(p1: View): Boolean {
        if (!Util.isAccessibilityEnabled(WApplication.cContext)) {
            viewHolder.getImageView(R.id.item_timeline_more).performClick()
        } else {
            TimeLineRecyclerAdapter.showAccessibilityMorePopupMenu(
                viewHolder.parent,
                status,
                viewHolder,
                viewType.element,
                false
            )
        }
        // Returning true consumes the long press.
        return true
    }
}
