package com.vellefen.international.other

import androidx.recyclerview.widget.ListUpdateCallback
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

/**
 * Tells a list's adapter which rows a new page changed (its positions moved past the header rows);
 * when rows come in at the top of a list shown from its top, the list stays at the top so they
 * are seen.
 */
class EasyListUpdateCallback(
        private val adapter: RecyclerArrayAdapter<*>,
        private val recyclerView: EasyRecyclerView?
) : ListUpdateCallback {
    private fun offset() = adapter.headerCount

    override fun onInserted(position: Int, count: Int) {
        val list = recyclerView?.recyclerView
        val atTop = list != null && !list.canScrollVertically(-1)
        adapter.notifyItemRangeInserted(position + offset(), count)
        if (atTop && position == 0) recyclerView?.scrollToPosition(0)
    }

    override fun onRemoved(position: Int, count: Int) {
        adapter.notifyItemRangeRemoved(position + offset(), count)
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        adapter.notifyItemMoved(fromPosition + offset(), toPosition + offset())
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        adapter.notifyItemRangeChanged(position + offset(), count, payload)
    }
}
