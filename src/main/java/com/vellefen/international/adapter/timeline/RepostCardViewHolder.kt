/*
 * Binds a repost whose outer status carries an article card and whose retweeted status is shown
 * beneath it. The article and repost blocks are built before the base setData call, the reverse of
 * the plain card holder, so if the base bind writes any of the same views, its values are the ones
 * left. The content description joins the reposter's name and text, a phrase with the original
 * author and text plus a fixed article label, the relative time and the status state.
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

class RepostCardViewHolder(parent: ViewGroup) : StatusViewHolder(parent, R.layout.item_timeline_repost_article) {

    override fun setData(data: StatusModel) {

        // When this stored preference is true, the article container is hidden, but the repost
        // block below it is still built.
        val visible = WIPreferences.getInstance().getBoolValue("G_keyTimelineImageHide", false)
        if (visible) {
            get<View>(R.id.item_timeline_article_parent)?.visibility = View.GONE
        }else {
            TimeLineRecyclerAdapter.buildArticle(data.status, compatViewHolder(), data.status.user)
        }

        TimeLineRecyclerAdapter.buildRepostStatus(data.status.retweeted_status, compatViewHolder())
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
        // This stays empty when there is no retweeted status; otherwise it follows the same
        // long-text fallback as the outer text.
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
        val han =   "转发自 ${data.status.retweeted_status?.user?.name} 发布的微博 $retweeted_text" + " 头条文章"
        itemView.contentDescription =  "${ accessibilityDescription.append("${data.status.user?.name},  ")
                .append(status_text)
                .append(han)
                .append(pubtime)
                .append(Utils.getStatusState(data.status))
        }"
    }

}
