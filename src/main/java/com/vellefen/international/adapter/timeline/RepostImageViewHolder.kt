/*
 * Binds a repost whose retweeted status carries a single image. Both the image block and the
 * repost block are built from the retweeted status through one compat view holder, before the base
 * setData runs. A true stored image-hide preference hides the image layout instead of building it.
 * The content description joins the reposter's name and text, a phrase with the original author
 * and text plus a fixed image label, the relative time and the status state.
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

class RepostImageViewHolder(parent: ViewGroup) : StatusViewHolder(parent, R.layout.item_timeline_repost_image) {
    override fun setData(data: StatusModel) {
        val vh = compatViewHolder()
        val visible = WIPreferences.getInstance().getBoolValue("G_keyTimelineImageHide", false)
        if (visible) {
            get<View>(R.id.item_timeline_image_layout)?.visibility = View.GONE
        }else {
            // Unlike the single-image holder, the image source here is the retweeted status, not
            // the outer one; the same null last argument is passed.
            TimeLineRecyclerAdapter.buildSingleImage(
                data.status.retweeted_status, vh,
                Utils.dimen2px(R.dimen.timeline_image_padding), null)
        }

        TimeLineRecyclerAdapter.buildRepostStatus(data.status.retweeted_status, vh)
        super.setData(data)
        val accessibilityDescription = StringBuffer()
        var pubtime = Utils.getRelativeTimeForAccessibility(data.status.created_at)
        var status_text = data.status.decTextSapnned.toString()
        if (data.status.isLongText && data.status.longText != null) {
            val content = data.status.decLongTextSapnned.toString()
            if (TextUtils.isEmpty(content).not()) {
                status_text = content
            }
        }
        // This stays empty when there is no retweeted status. Otherwise it takes the short decoded
        // text, which the decoded long text replaces when it is loaded and non-empty.
        var retweeted_text = ""
        val original_status = data.status.retweeted_status
        if (original_status != null) {
            retweeted_text = original_status.decTextSapnned.toString()
            if (original_status.isLongText && original_status.longText != null) {
                val content = original_status.decLongTextSapnned.toString()
                if (TextUtils.isEmpty(content).not()) {
                    retweeted_text = content
                }
            }
        }
        val han =   "转发自 ${data.status.retweeted_status?.user?.name} 发布的微博 ${retweeted_text}" + "一张图片"
            itemView.contentDescription =  "${ accessibilityDescription.append("${data.status.user?.name},  ")
                .append(status_text)
                .append(han)
                .append(pubtime)
                .append(Utils.getStatusState(data.status))
            }"
    }
}
