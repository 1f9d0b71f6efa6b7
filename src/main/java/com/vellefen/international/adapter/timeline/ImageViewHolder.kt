/*
 * Binds a timeline status with one image. After the base bind, it hides the image layout when the
 * stored image-hide preference is true, and otherwise builds the image with the timeline image
 * padding converted to pixels. It then sets the content description that screen readers use, built
 * from the author name, post text, a fixed image label, the relative time and the status state.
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

class ImageViewHolder(parent: ViewGroup) : StatusViewHolder(parent, R.layout.item_timeline_image) {
    override fun setData(data: StatusModel) {
        super.setData(data)
        val visible = WIPreferences.getInstance().getBoolValue("G_keyTimelineImageHide", false)
        if (visible) {
            get<View>(R.id.item_timeline_image_layout)?.visibility =  View.GONE
        }else {
            // The single image is built from this status itself, with no gif callback.
            TimeLineRecyclerAdapter.buildSingleImage(
                data.status,
                compatViewHolder(),
                Utils.dimen2px(R.dimen.timeline_image_padding),
                null
            )
        }
        val accessibilityDescription = StringBuffer()
        var pubtime = Utils.getRelativeTimeForAccessibility(data.status.created_at)
        var status_text = data.status.decTextSapnned.toString()
        // Both checks guard the swap: longText may be null even when isLongText is set, and an
        // empty decoded long text leaves the short text in place.
        if (data.status.isLongText && data.status.longText != null ) {
            val content = data.status.decLongTextSapnned.toString()
            if (TextUtils.isEmpty(content).not()) {
                status_text = content
            }
        }
        itemView.contentDescription = "${accessibilityDescription.append("${data.status.user?.name},  ")
                .append("$status_text")
                .append("一张图片")
                .append(pubtime)
                .append(Utils.getStatusState(data.status))}"
    }
}
