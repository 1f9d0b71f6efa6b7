/*
 * Binds an original status whose media is a video, inflating either the discovery card layout or
 * the regular video layout according to enableVideoCard, which is also stored in config at
 * construction. setData runs StatusViewHolder.setData first, then configures the injected
 * VellefenVideoBundle and passes it with openTab to buildVideo. Finally it builds a
 * contentDescription of poster name, chosen text, a fixed video label, relative time and status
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

class VideoViewHolder(
    parent: ViewGroup,
    enableVideoCard: Boolean,
    private val vellefenVideoBundle: VellefenVideoBundle
) : StatusViewHolder(
    parent, if (enableVideoCard) R.layout.item_timeline_video_for_discovery else R.layout.item_timeline_video
) {


    init {
        config.enableVideoCard = enableVideoCard
    }

    override fun setData(data: StatusModel) {
        super.setData(data)

        // Only card mode forces allowHideVideo to false; in the regular layout the bundle keeps
        // whatever value it already had.
        if (config.enableVideoCard) {
            vellefenVideoBundle.allowHideVideo = false
        }
        vellefenVideoBundle.enableSoundDisplay = config.enableSoundDisplay
        vellefenVideoBundle.enableSoundDisplay = false

        TimeLineRecyclerAdapter.buildVideo(
            data.status,
            data.status.page_info,
            compatViewHolder(),
            openTab,
            vellefenVideoBundle
        )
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
        // The video label sits straight after the status text with no space between them.
        contentSb.append("一条视频")
        contentSb.append(contentFromTime)
        contentSb.append(Utils.getStatusState(data.status))
        itemView.contentDescription = contentSb
    }
}
