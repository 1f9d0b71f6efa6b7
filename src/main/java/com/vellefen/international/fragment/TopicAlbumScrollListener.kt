package com.vellefen.international.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.vellefen.international.flux.model.NewAlbumEntry

/**
 * Keeps the album's floating title on the section being read: while the list scrolls, the title
 * shows the last section title row (item type 0) at or above the first visible row; above the
 * first section it hides.
 */
class TopicAlbumScrollListener(
    private val list: EasyRecyclerView,
    private val fragment: TopicAlbumFragment
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        @Suppress("UNCHECKED_CAST")
        val adapter = recyclerView.adapter as? RecyclerArrayAdapter<NewAlbumEntry> ?: return
        var position = manager.findFirstVisibleItemPosition() - adapter.headerCount
        if (position >= adapter.count) position = adapter.count - 1
        var title: String? = null
        while (position >= 0) {
            val entry = adapter.getItem(position)
            if (entry.itemType == 0) {
                title = entry.title
                break
            }
            position--
        }
        if (title.isNullOrEmpty()) {
            fragment.mHeaderTitle.visibility = View.GONE
        } else {
            fragment.mHeaderTitle.text = title
            fragment.mHeaderTitle.visibility = View.VISIBLE
        }
    }
}
