package com.vellefen.international.ui.test

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.vellefen.international.utility.IOUtil
import com.vellefen.international.utility.JsonUtil
import java.util.Collections

/** A tap on an emotion of the sort grid names it (its key) at the bottom of the screen. */
class EmojiItemClickListener(private val root: View, private val key: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        Snackbar.make(root, key, Snackbar.LENGTH_SHORT).show()
    }
}

/** Drag in any direction moves an emotion to another cell of the grid; there is no swipe. */
class EmojiSortCallback(private val adapter: EmojiAdapter) : ItemTouchHelper.Callback() {
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val drag = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        return makeMovementFlags(drag, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) return false
        val items = adapter.items.toMutableList()
        // Moving step by step keeps the cells between the two places in their order.
        if (from < to) for (i in from until to) Collections.swap(items, i, i + 1)
        else for (i in from downTo to + 1) Collections.swap(items, i, i - 1)
        adapter.items = items
        adapter.notifyItemMoved(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun isLongPressDragEnabled(): Boolean = true
}

/**
 * OK saves the grid's order (emotion key, marked) as JSON to the file the sort screen reads at
 * start, then closes the screen.
 */
class EmojiOkClickListener(private val adapter: EmojiAdapter, private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        IOUtil.writeString(PATH, JsonUtil.getInstance().toJson(adapter.items))
        fragment.activity?.finish()
    }

    companion object {
        /** emoji.json at the top of the shared storage (/sdcard on a phone). */
        @JvmField
        val PATH: String = java.io.File(android.os.Environment.getExternalStorageDirectory(), "emoji.json").path
    }
}
