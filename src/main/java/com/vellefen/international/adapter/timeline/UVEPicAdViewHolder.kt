/*
 * Binds an ad card item: StatusViewHolder.setData runs first, then buildUVEPicAd on the same
 * status; unlike the other holders, it sets no contentDescription.
 */
package com.vellefen.international.adapter.timeline

import android.view.ViewGroup
import com.sina.weibocare.R
import com.vellefen.international.adapter.StatusModel
import com.vellefen.international.adapter.StatusViewHolder
import com.vellefen.international.adapter.TimeLineRecyclerAdapter

class UVEPicAdViewHolder(
    parent: ViewGroup
) : StatusViewHolder(parent, R.layout.item_timeline_adcard) {

    override fun setData(data: StatusModel) {
        super.setData(data)
        TimeLineRecyclerAdapter.buildUVEPicAd(data.status, compatViewHolder())
    }
}
