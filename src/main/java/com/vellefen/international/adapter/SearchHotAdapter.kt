/*
 * Shows SearchHotEntry items in item_search_hot rows by wrapping each row view in a
 * RecyclerViewHolder and handing it, with the item and the row's context, to
 * SearchHotAdapterBindViewHolder.
 */
package com.vellefen.international.adapter

import android.view.View
import com.sina.weibocare.R
import com.vellefen.international.activity.v4.MySimpleAdapter
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.flux.model.SearchHotEntry
import com.vellefen.international.view.RecyclerViewHolder

class SearchHotAdapter : MySimpleAdapter<SearchHotEntry>(R.layout.item_search_hot) {

    override fun bindView(convertView: View, position: Int, viewHolder: ViewHolder) {
        SearchHotAdapterBindViewHolder(RecyclerViewHolder(convertView), getItem(position), convertView.context)
    }
}
