/*
 * Binds a repost timeline item whose reposted status carries several images, then builds a summary
 * for accessibility. setData fills the image grid (unless a stored preference hides it) and the
 * repost block from retweeted_status before handing the item to StatusViewHolder.setData. Only
 * after that does it assemble the contentDescription from the poster name, the chosen text, a
 * repost sentence with a picture count, the relative time and the status state.
 */
package com.vellefen.international.adapter.timeline

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.sina.weibocare.R
import com.vellefen.international.adapter.StatusModel
import com.vellefen.international.adapter.StatusViewHolder
import com.vellefen.international.adapter.TimeLineRecyclerAdapter
import com.vellefen.international.manager.preferences.WIPreferences
import com.vellefen.international.utility.Utils

class RepostMutiImageViewHolder(
    parent: ViewGroup
) : StatusViewHolder(parent, R.layout.item_timeline_repost_muti_image_v2) {

    override fun setData(data: StatusModel) {
        // Fetched once and shared by both builder calls below, so the grid and the repost block
        // are written into the same holder object.
        val compatViewHolder = compatViewHolder()
        val status = data.status
        // When the stored flag is true the grid view is hidden and buildMutiImageStatus is
        // skipped; the flag defaults to false when absent.
        if (WIPreferences.getInstance().getBoolValue("G_keyTimelineImageHide", false)) {
            get<View>(R.id.item_timeline_recycler)?.visibility = View.GONE
        } else {
            TimeLineRecyclerAdapter.buildMutiImageStatus(
                status.retweeted_status,
                compatViewHolder,
                Utils.dimen2px(R.dimen.timeline_image_padding)
            )
        }
        TimeLineRecyclerAdapter.buildRepostStatus(status.retweeted_status, compatViewHolder)
        super.setData(data)

        //拼接文字信息到 contentDescription 中
        //格式：{微博昵称},  {微博内容}{转发信息}{发布时间}{微博状态}
        val contentSb = StringBuffer()
        val contentFromTime =
            Utils.getRelativeTimeForAccessibility(data.status.created_at)
        var contentFrom =
            data.status.decTextSapnned.toString()
        // Long text replaces the short text only when all three hold: isLongText, a non-null
        // longText, and a non-empty decoded long string; otherwise the short text stays.
        if (data.status.isLongText && data.status.longText != null) {
            val longText =
                data.status.decLongTextSapnned.toString()
            if (!TextUtils.isEmpty(longText)) {
                contentFrom = longText
            }
        }
        // The repost sentence below requires retweeted_status and its user to be non-null; the
        // picture count is taken from the retweeted status's thePic_urls.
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
        //转发自{微博昵称}发布的微博{微博内容}{图片数量}张图片
        val contentReposted =
            "转发自 ${status.retweeted_status!!.user!!.name} 发布的微博 $contentFromReweet${status.retweeted_status!!.thePic_urls.size}张图片"
        // A null user name is appended as the text null, because StringBuffer.append writes a null
        // string reference that way.
        contentSb.append(data.status.user?.name)
        contentSb.append(",  ")
        contentSb.append(contentFrom)
        contentSb.append(contentReposted)
        contentSb.append(contentFromTime)
        contentSb.append(Utils.getStatusState(data.status))
        itemView.contentDescription = contentSb
    }
}
