/*
 * Binds a plain original status via StatusViewHolder.setData. It then sets the item's
 * contentDescription to poster name, chosen text, relative time and status state, joined with a
 * separator only after the name.
 */
package com.vellefen.international.adapter.timeline

import android.text.TextUtils
import android.view.ViewGroup
import com.sina.weibocare.R
import com.vellefen.international.adapter.StatusModel
import com.vellefen.international.adapter.StatusViewHolder
import com.vellefen.international.utility.Utils

class SimpleViewHolder(
    parent: ViewGroup
) : StatusViewHolder(parent, R.layout.item_timeline_simple) {

    override fun setData(data: StatusModel) {
        super.setData(data)

        //拼接文字信息到 contentDescription 中
        //格式：{微博昵称},  {微博内容}{发布时间}{微博状态}
        val contentSb = StringBuffer()
        val contentFromTime =
            Utils.getRelativeTimeForAccessibility(data.status.created_at)
        var contentFrom =
            data.status.decTextSapnned.toString()
        // Long text replaces the short one only when it is flagged, non-null and non-empty once
        // decoded; a long-flagged status with an empty decoded long text keeps its short text.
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
        contentSb.append(contentFromTime)
        contentSb.append(Utils.getStatusState(data.status))
        itemView.contentDescription = contentSb
    }
}
