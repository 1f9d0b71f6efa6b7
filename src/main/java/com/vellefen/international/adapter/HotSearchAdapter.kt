/*
 * Creates rows for hot search entries, starting from an empty list. Each row is a HotSearchHolder
 * around an inflated item_search_hot view, and the holder binds itself when it receives data.
 */
package com.vellefen.international.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.sina.weibocare.R
import com.vellefen.international.flux.model.SearchHotEntry

class HotSearchAdapter(context: Context) : RecyclerArrayAdapter<SearchHotEntry>(context, ArrayList<SearchHotEntry>()) {

    override fun OnCreateViewHolder(viewParent: ViewGroup?, viewType: Int): BaseViewHolder<SearchHotEntry> {
        // Needs a non-null parent, because the inflater comes from the parent's context.
        val view = LayoutInflater.from(viewParent!!.context).inflate(R.layout.item_search_hot, viewParent, false)
        return HotSearchHolder(view)
    }
}
