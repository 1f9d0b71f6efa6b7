/*
 * Binds a load-more row. Tapping its button posts a reverse load-more event on the default
 * EventBus and swaps the button for a progress view.
 */
package com.vellefen.international.adapter.timeline

import android.view.View
import android.view.ViewGroup
import com.sina.weibocare.R
import com.vellefen.international.adapter.StatusModel
import com.vellefen.international.adapter.StatusViewHolder
import com.vellefen.international.flux.Events
import com.vellefen.international.utility.setOnNeedLoginClick
import de.greenrobot.event.EventBus

class LoadCenterViewHolder(parent: ViewGroup) : StatusViewHolder(parent, R.layout.timeline_loadmore_button) {
    override fun setData(data: StatusModel) {
        super.setData(data)
        // This is reset on every bind, because a recycled row may still show the progress view
        // from an earlier tap.
        get<View>(R.id.loadmore_button)?.visibility = View.VISIBLE
        get<View>(R.id.progress)?.visibility = View.GONE
        get<View>(R.id.loadmore_button)?.setOnNeedLoginClick {
            EventBus.getDefault().post(Events.reverseLoadMore())
            get<View>(R.id.loadmore_button)?.visibility = View.GONE
            get<View>(R.id.progress)?.visibility = View.VISIBLE
        }
    }
}
