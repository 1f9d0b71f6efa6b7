/*
 * Binds a timeline status row through the adapter's shared web-other builder, then builds the
 * row's accessibility contentDescription from the author name, the status text, a fixed label, the
 * relative time and the status state.
 */
package com.vellefen.international.adapter.timeline

import android.text.TextUtils
import android.view.ViewGroup
import com.sina.weibocare.R
import com.vellefen.international.adapter.StatusModel
import com.vellefen.international.adapter.StatusViewHolder
import com.vellefen.international.adapter.TimeLineRecyclerAdapter
import com.vellefen.international.utility.Utils

class WebOtherViewHolder(parent: ViewGroup) : StatusViewHolder(parent, R.layout.item_timeline_webother) {

    override fun setData(data: StatusModel) {
        super.setData(data)
        TimeLineRecyclerAdapter.buildWebOther(data.status, compatViewHolder())
        val sb = StringBuffer()
        val time = Utils.getRelativeTimeForAccessibility(data.status.created_at)
        var conteng = data.status.decTextSapnned.toString()
        // Long text replaces the short text only when isLongText is set, longText is non-null and
        // its spanned form is non-empty; otherwise the short text stays.
        if (data.status.isLongText && data.status.longText != null) {
            val string = data.status.decLongTextSapnned.toString()
            if (!TextUtils.isEmpty(string)) {
                conteng = string
            }
        }
        val user = data.status.user
        sb.append(user?.name)
        sb.append(",  ")
        sb.append(conteng)
        // The order of appends sets the spoken order: name, separator, text, label, time, then
        // state.
        itemView.contentDescription = sb.append("有外站文章").append(time).append(Utils.getStatusState(data.status))
    }

}
