/*
 * Binds an item whose whole view, once StatusViewHolder.setData has run, responds to clicks
 * through setOnNeedLoginClick by calling ActivityUtils.gotoLogin.
 */
package com.vellefen.international.adapter.timeline

import android.view.ViewGroup
import com.sina.weibocare.R
import com.vellefen.international.adapter.StatusModel
import com.vellefen.international.adapter.StatusViewHolder
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.setOnNeedLoginClick

class UnLoginMoreViewHolder(
    parent: ViewGroup
) : StatusViewHolder(parent, R.layout.item_timeline_unlogin_more) {

    override fun setData(data: StatusModel) {
        super.setData(data)

        // The listener is attached on every bind, after super.setData, so this handler is the one
        // in place when binding finishes.
        itemView.setOnNeedLoginClick {
            ActivityUtils.gotoLogin(
                context,
                null,
                null,
                ""
            )
        }
    }
}
