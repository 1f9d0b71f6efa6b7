package com.vellefen.international.adapter.timeline

import android.view.ViewGroup
import com.sina.weibocare.R
import com.vellefen.international.adapter.StatusModel
import com.vellefen.international.adapter.StatusViewHolder
import com.vellefen.international.adapter.TimeLineRecyclerAdapter

class HuDongViewHolder(parent: ViewGroup) : StatusViewHolder(parent, R.layout.item_timeline_vote) {

    override fun setData(data: StatusModel) {
        super.setData(data)
        // The vote block is built after the base bind, with displayAllVote false.
        TimeLineRecyclerAdapter.buildVote(data.status, compatViewHolder(), false)
    }
}
