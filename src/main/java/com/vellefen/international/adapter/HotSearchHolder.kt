/*
 * Holds the five views of a hot search row, each looked up once by id when the holder is built. It
 * binds each entry by passing itself to HotSearchAdapterBindViewHolder after the base setData
 * runs. The view passed in must not be null, because every lookup asserts it.
 */
package com.vellefen.international.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.sina.weibocare.R
import com.vellefen.international.flux.model.SearchHotEntry

class HotSearchHolder(view: View?) : BaseViewHolder<SearchHotEntry>(view) {


    var itemHotSearchContent: TextView = view!!.findViewById(R.id.item_search_hot_text)
    var itemHotSearchNumber: TextView = view!!.findViewById(R.id.item_search_hot_number)
    var itemHotSearchIndex: TextView = view!!.findViewById(R.id.item_search_hot_index)
    var itemHotSearchIcon: ImageView = view!!.findViewById(R.id.item_search_hot_icon)
    var itemHotSearchTypeIcon: ImageView = view!!.findViewById(R.id.item_search_type_icon)


    override fun setData(data: SearchHotEntry?, position: Int) {
        super.setData(data, position)
        HotSearchAdapterBindViewHolder(context, this, data)
    }

}
