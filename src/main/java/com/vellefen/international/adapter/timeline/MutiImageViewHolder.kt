/*
 * Binds a timeline status with several images. After the base bind, it hides the image recycler
 * when the stored image-hide preference is true, and otherwise builds the multi-image grid with
 * the timeline padding. The content description then joins the author name, post text, an image
 * count label, the relative time and the status state, using the long text when it is loaded and
 * non-empty.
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

class MutiImageViewHolder(parent: ViewGroup) : StatusViewHolder(parent, R.layout.item_timeline_muti_image_v2) {
    override fun setData(data: StatusModel) {
        super.setData(data)
        val visible = WIPreferences.getInstance().getBoolValue("G_keyTimelineImageHide", false)
        if (visible) {
            get<View>(R.id.item_timeline_recycler)?.visibility = View.GONE
        }else {
            TimeLineRecyclerAdapter.buildMutiImageStatus(data.status, compatViewHolder(), Utils.dimen2px(R.dimen.timeline_image_padding))
        }
        val accessibilityDescription = StringBuffer()
        var pubtime = Utils.getRelativeTimeForAccessibility(data.status.created_at)
        var status_text = data.status.decTextSapnned.toString()
        if (data.status.isLongText && data.status.longText != null) {
            val content = data.status.decLongTextSapnned.toString()
            if (TextUtils.isEmpty(content).not()) {
                status_text = content
            }
        }
        // The count is the size of thePic_urls, so three URLs give a label starting with 3, even
        // when the images are hidden.
        val morePics = "${data.status.thePic_urls.size}张图片"
        itemView.contentDescription =  "${accessibilityDescription.append("${data.status.user?.name},  ")
                .append("$status_text")
                .append(morePics)
                .append(pubtime)
                .append(Utils.getStatusState(data.status))}"
    }
}
