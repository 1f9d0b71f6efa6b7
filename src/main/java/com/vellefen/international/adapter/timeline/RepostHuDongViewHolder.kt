/*
 * Binds a repost whose body is a vote: the vote is built from the outer status and the repost
 * block from the retweeted one.
 */
package com.vellefen.international.adapter.timeline

import android.view.ViewGroup
import com.sina.weibocare.R
import com.vellefen.international.adapter.StatusModel
import com.vellefen.international.adapter.StatusViewHolder
import com.vellefen.international.adapter.TimeLineRecyclerAdapter

class RepostHuDongViewHolder(parent: ViewGroup) : StatusViewHolder(parent, R.layout.item_timeline_repost_vote) {
    override fun setData(data: StatusModel) {
        super.setData(data)
        val status = data.status
        // Assigns the outer page_info onto the retweeted status object itself, before either build
        // runs.
        status.retweeted_status?.let { it.page_info = status.page_info }
        TimeLineRecyclerAdapter.buildVote(status, compatViewHolder(), false)
        TimeLineRecyclerAdapter.buildRepostStatus(status.retweeted_status, compatViewHolder())
    }
}
