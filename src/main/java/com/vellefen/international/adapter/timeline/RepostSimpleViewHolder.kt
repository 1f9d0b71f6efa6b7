/*
 * Binds a plain repost item. buildRepostStatus fills the reposted block and
 * StatusViewHolder.setData binds the rest. Afterwards a contentDescription is built from poster
 * name, chosen text, a repost sentence, relative time and status state, with a separator only
 * after the name.
 */
package com.vellefen.international.adapter.timeline

import android.text.TextUtils
import android.view.ViewGroup
import com.sina.weibocare.R
import com.vellefen.international.adapter.StatusModel
import com.vellefen.international.adapter.StatusViewHolder
import com.vellefen.international.adapter.TimeLineRecyclerAdapter
import com.vellefen.international.utility.Utils

class RepostSimpleViewHolder(
    parent: ViewGroup
) : StatusViewHolder(parent, R.layout.item_timeline_repost_simple) {

    override fun setData(data: StatusModel) {
        TimeLineRecyclerAdapter.buildRepostStatus(data.status.retweeted_status, compatViewHolder())
        super.setData(data)

        //拼接文字信息到 contentDescription 中
        //格式：{微博昵称},  {微博内容}转发自 {微博昵称} 发布的微博 {微博内容}{发布时间}{微博状态}
        val contentSb = StringBuffer()
        val contentFromTime =
            Utils.getRelativeTimeForAccessibility(data.status.created_at)
        var contentFrom =
            data.status.decTextSapnned.toString()
        // The long form wins only if the status is marked long, longText is present and the
        // decoded long string is non-empty; for example, a long-marked status whose decoded long
        // text is empty is read with its short text.
        if (data.status.isLongText && data.status.longText != null) {
            val longText =
                data.status.decLongTextSapnned.toString()
            if (!TextUtils.isEmpty(longText)) {
                contentFrom = longText
            }
        }
        var contentFromReweet = ""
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
        // A missing retweeted_status or user leaves the name slot as the text null, since the
        // string template formats a null value that way; contentFromReweet then stays empty.
        val contentReposted =
            "转发自 ${data.status.retweeted_status?.user?.name} 发布的微博 $contentFromReweet"
        contentSb.append(data.status.user?.name)
        contentSb.append(",  ")
        contentSb.append(contentFrom)
        contentSb.append(contentReposted)
        contentSb.append(contentFromTime)
        contentSb.append(Utils.getStatusState(data.status))
        itemView.contentDescription = contentSb
    }

}
