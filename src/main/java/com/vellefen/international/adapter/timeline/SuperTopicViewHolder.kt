/*
 * Binds an original status with a topic card; unlike the repost variant, StatusViewHolder.setData
 * runs before buildTopic here. Its contentDescription is poster name, chosen text, a fixed topic
 * label, relative time and status state.
 */
package com.vellefen.international.adapter.timeline

import android.text.TextUtils
import android.view.ViewGroup
import com.sina.weibocare.R
import com.vellefen.international.adapter.StatusModel
import com.vellefen.international.adapter.StatusViewHolder
import com.vellefen.international.adapter.TimeLineRecyclerAdapter
import com.vellefen.international.utility.Utils

class SuperTopicViewHolder(
    parent: ViewGroup
) : StatusViewHolder(parent, R.layout.item_timeline_topic) {

    override fun setData(data: StatusModel) {
        super.setData(data)
        TimeLineRecyclerAdapter.buildTopic(data.status, compatViewHolder())

        val contentSb = StringBuffer()
        val contentFromTime =
            Utils.getRelativeTimeForAccessibility(data.status.created_at)
        var contentFrom =
            data.status.decTextSapnned.toString()
        if (data.status.isLongText && data.status.longText != null) {
            val longText =
                data.status.decLongTextSapnned.toString()
            if (!TextUtils.isEmpty(longText)) {
                contentFrom = longText
            }
        }

        contentSb.append(data.status.user?.name)
        contentSb.append(",  ")
        contentSb.append(contentFrom)
        // The label is appended directly after the status text with no space, so the two run
        // together in the description.
        contentSb.append("话题")
        contentSb.append(contentFromTime)
        contentSb.append(Utils.getStatusState(data.status))
        itemView.contentDescription = contentSb
    }
}
