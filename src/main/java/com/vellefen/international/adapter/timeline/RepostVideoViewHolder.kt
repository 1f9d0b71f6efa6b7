/*
 * Binds a repost item whose media is a video, using either a discovery card layout or the regular
 * repost layout as chosen by enableVideoCard. The same flag is stored in config at construction,
 * and setData reads it back to configure the injected VellefenVideoBundle. buildRepostStatus and
 * buildVideo then run, followed by StatusViewHolder.setData. The accessibility description joins
 * poster name, chosen text, a repost sentence ending in a video label, relative time and status
 * state.
 */
package com.vellefen.international.adapter.timeline

import android.text.TextUtils
import android.view.ViewGroup
import com.sina.weibocare.R
import com.vellefen.international.adapter.StatusModel
import com.vellefen.international.adapter.StatusViewHolder
import com.vellefen.international.adapter.TimeLineRecyclerAdapter
import com.vellefen.international.utility.Utils
import com.vellefen.international.video.VellefenVideoBundle

class RepostVideoViewHolder(
    parent: ViewGroup,
    enableVideoCard: Boolean,
    private val vellefenVideoBundle: VellefenVideoBundle
) : StatusViewHolder(
    parent,
    if (enableVideoCard) R.layout.item_timeline_video_for_discovery else R.layout.item_timeline_repost_video
) {

    init {
        // Set once here so every later setData sees the same mode that the layout was inflated
        // for.
        config.enableVideoCard = enableVideoCard
    }

    override fun setData(data: StatusModel) {
        val status = data.status
        // The outer page_info is copied onto the reposted status before buildRepostStatus reads
        // it, so both carry the same page_info; this does nothing when retweeted_status is null.
        status.retweeted_status?.page_info = status.page_info
        // allowHideVideo is forced to false only in card mode; in the regular layout this code
        // leaves whatever value the bundle already holds.
        if (config.enableVideoCard) {
            vellefenVideoBundle.allowHideVideo = false
        }
        vellefenVideoBundle.enableSoundDisplay = config.enableSoundDisplay
        vellefenVideoBundle.enableSoundDisplay = false
        TimeLineRecyclerAdapter.buildRepostStatus(status.retweeted_status, compatViewHolder())
        TimeLineRecyclerAdapter.buildVideo(
            data.status,
            data.status.page_info,
            compatViewHolder(),
            openTab,
            vellefenVideoBundle
        )
        super.setData(data)

        //拼接文字信息到 contentDescription 中
        //格式：{微博昵称},  {微博内容}{转发信息}{发布时间}{微博状态}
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
        // The repost sentence below falls back to an empty name when retweeted_status or its user is null.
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
        //转发自{微博昵称}发布的微博{微博内容} 一条视频
        val contentReposted =
            "转发自 ${status.retweeted_status?.user?.name ?: ""} 发布的微博 $contentFromReweet" +
                    " 一条视频"
        contentSb.append(data.status.user?.name)
        contentSb.append(",  ")
        contentSb.append(contentFrom)
        contentSb.append(contentReposted)
        contentSb.append(contentFromTime)
        contentSb.append(Utils.getStatusState(data.status))
        itemView.contentDescription = contentSb
    }

}
