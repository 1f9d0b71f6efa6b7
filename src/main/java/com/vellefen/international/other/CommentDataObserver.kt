package com.vellefen.international.other

import androidx.recyclerview.widget.RecyclerView
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

/**
 * The post detail's comment tab: a change of its comments ends the pull-to-refresh, and the list
 * stays shown even with no comments (its header rows – the sort filter, the "no comments" row –
 * belong to it), where the plain list would swap in the empty view.
 */
class CommentDataObserver(
        private val recyclerView: EasyRecyclerView,
        private val adapter: RecyclerArrayAdapter<*>
) : RecyclerView.AdapterDataObserver() {
    private fun update() {
        recyclerView.setRefreshing(false)
        recyclerView.showRecycler()
    }

    override fun onChanged() = update()

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = update()

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = update()

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = update()
}
