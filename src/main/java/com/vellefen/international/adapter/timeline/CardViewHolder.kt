/*
 * Binds a timeline status shown as an article card. The base bind runs first, then the article
 * block is built or hidden. Last, the row's content description is assembled for screen readers
 * from the author name, post text, a fixed label, the relative time and the status state.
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

class CardViewHolder(parent: ViewGroup) : StatusViewHolder(parent, R.layout.item_timeline_article) {
    override fun setData(data: StatusModel) {
        super.setData(data)
        // When this stored preference is true, the article container is hidden and buildArticle is
        // skipped; it defaults to false.
        val visible = WIPreferences.getInstance().getBoolValue("G_keyTimelineImageHide", false)
        if (visible) {
            get<View>(R.id.item_timeline_article_parent)?.visibility =View.GONE
        }else {
            TimeLineRecyclerAdapter.buildArticle(data.status, compatViewHolder(), data.status.user)
        }
        val accessibilityDescription = StringBuffer()
        var pubtime = Utils.getRelativeTimeForAccessibility(data.status.created_at)
        var status_text = data.status.decTextSapnned.toString()
        // The long text replaces the short text only when longText is present and decodes to a
        // non-empty string.
        if (data.status.isLongText) {
            if (data.status.longText != null) {
                val content = data.status.decLongTextSapnned.toString()
                if (TextUtils.isEmpty(content).not()) {
                    status_text = content
                }
            }
        }
        itemView.contentDescription =  "${accessibilityDescription.append("${data.status.user?.name},  ")
                .append("$status_text")
                .append("头条文章")
                .append(pubtime)
                .append(Utils.getStatusState(data.status))}"
    }
}
