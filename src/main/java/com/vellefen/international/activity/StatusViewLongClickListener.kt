/*
 * Handles a long press on a status row. Without accessibility services it taps the row's more
 * button so the usual menu opens. With them it opens the accessibility menu for the status, using
 * the status's own viewType.
 */
package com.vellefen.international.activity

import android.view.View
import com.talrafen.Util
import com.sina.weibocare.R
import com.vellefen.international.WApplication
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.adapter.TimeLineRecyclerAdapter
import com.vellefen.international.model.sina.Status

class StatusViewLongClickListener(
    private val viewHolder: ViewHolder,
    private val status: Status
) : View.OnLongClickListener {

    override fun onLongClick(p1: View): Boolean {
        if (!Util.isAccessibilityEnabled(WApplication.cContext)) {
            viewHolder.getImageView(R.id.item_timeline_more).performClick()
        } else {
            TimeLineRecyclerAdapter.showAccessibilityMorePopupMenu(
                viewHolder.parent,
                status,
                viewHolder,
                status.viewType,
                false
            )
        }
        // Consumes the press so no ordinary click fires after it.
        return true
    }
}
