/*
 * Binds a repost item that shows a topic card: buildTopic runs on the outer status and
 * buildRepostStatus on the reposted one, both before StatusViewHolder.setData. The accessibility
 * description follows the same concatenation as the other repost holders, with a fixed topic label
 * appended after the reposted text.
 */
package com.vellefen.international.adapter.timeline

import android.text.TextUtils
import android.view.ViewGroup
import com.sina.weibocare.R
import com.vellefen.international.adapter.StatusModel
import com.vellefen.international.adapter.StatusViewHolder
import com.vellefen.international.adapter.TimeLineRecyclerAdapter
import com.vellefen.international.utility.Utils

class RepostSuperTopicViewHolder(parent: ViewGroup) :
    StatusViewHolder(parent, R.layout.item_timeline_repost_topic) {

    override fun setData(data: StatusModel) {
        // buildTopic is given the outer status, while buildRepostStatus is given retweeted_status,
        // which may be null.
        TimeLineRecyclerAdapter.buildTopic(data.status, compatViewHolder())
        TimeLineRecyclerAdapter.buildRepostStatus(
            data.status.retweeted_status,
            compatViewHolder()
        )
        super.setData(data)

        val contentSb = StringBuffer()
        val contentFromTime =
            Utils.getRelativeTimeForAccessibility(data.status.created_at)
        var contentFrom =
            data.status.decTextSapnned.toString()
        // This is the same long-text rule used for the reposted text: isLongText, a non-null
        // longText and a non-empty decoded string are all needed.
        if (data.status.isLongText && data.status.longText != null) {
            val longText =
                data.status.decLongTextSapnned.toString()
            if (!TextUtils.isEmpty(longText)) {
                contentFrom = longText
            }
        }
        var contentFromReweet = ""
        // If there is no reposted status, the reposted text stays empty but the repost sentence is
        // still appended, with the name slot reading null.
        data.status.retweeted_status?.let { retweeted_status ->
            contentFromReweet = retweeted_status.decTextSapnned.toString()
            if (retweeted_status.isLongText && retweeted_status.longText != null) {
                val longText =
                    retweeted_status.decLongTextSapnned.toString()
                if (!TextUtils.isEmpty(longText)) {
                    contentFromReweet = longText
                }
            }
        }

        //转发自{微博昵称}发布的微博{微博内容} 话题
        val contentReposted =
            "转发自 ${data.status.retweeted_status?.user?.name} 发布的微博 $contentFromReweet" +
                " 话题"
        contentSb.append(data.status.user?.name)
        contentSb.append(",  ")
        contentSb.append(contentFrom)
        contentSb.append(contentReposted)
        contentSb.append(contentFromTime)
        contentSb.append(Utils.getStatusState(data.status))
        itemView.contentDescription = contentSb
    }

}
