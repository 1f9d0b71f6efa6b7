/*
 * On tap, posts a HomeTimelineOpenUserEvent for the user to the default EventBus, but only while
 * the layout is at least partly visible; at alpha 0 the tap is ignored.
 */
package com.vellefen.international.activity

import android.view.View
import android.widget.LinearLayout
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.SingleOnClickListener
import com.vellefen.international.model.sina.User
import de.greenrobot.event.EventBus

class TopUserClickListener(private val layout: LinearLayout, private val user: User): SingleOnClickListener() {
    override fun click(v: View?) {
        if (layout.alpha > 0.0f) {
            EventBus.getDefault().post(Events.HomeTimelineOpenUserEvent(user))
        }
    }
}
