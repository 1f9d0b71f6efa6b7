/*
 * Binds a timeline row as a group post header: the base bind runs first, then buildQunWeiboHeader
 * fills the header from the same status through the compat view holder.
 */
package com.vellefen.international.adapter.timeline

import android.view.ViewGroup
import com.sina.weibocare.R
import com.vellefen.international.adapter.StatusModel
import com.vellefen.international.adapter.StatusViewHolder
import com.vellefen.international.adapter.TimeLineRecyclerAdapter

class QunWeiboViewHolder(parent: ViewGroup) : StatusViewHolder(parent, R.layout.item_timeline_qun_weibo_header) {
    override fun setData(data: StatusModel) {
        super.setData(data)
        TimeLineRecyclerAdapter.buildQunWeiboHeader(data.status, compatViewHolder())
    }
}
