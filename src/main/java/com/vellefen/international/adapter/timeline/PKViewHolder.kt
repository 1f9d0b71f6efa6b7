/*
 * Binds a timeline PK item: after the base bind, the entry inside the status's multi-entry wrapper
 * is cast to ItemModel and passed to buildPk.
 */
package com.vellefen.international.adapter.timeline

import android.view.ViewGroup
import com.sina.weibocare.R
import com.vellefen.international.adapter.StatusModel
import com.vellefen.international.adapter.StatusViewHolder
import com.vellefen.international.adapter.TimeLineRecyclerAdapter
import com.vellefen.international.model.ItemModel

class PKViewHolder(parent: ViewGroup) : StatusViewHolder(parent, R.layout.timeline_pk) {
    override fun setData(data: StatusModel) {
        super.setData(data)
        val wrapper = data.status.multiEntryWrapper
        if (wrapper != null) {
            // A null wrapper or entry skips buildPk, while a non-null entry of another type makes
            // this cast throw.
            val item = wrapper.entry as ItemModel?
            if (item != null) {
                TimeLineRecyclerAdapter.buildPk(item, compatViewHolder())
            }
        }

    }
}
