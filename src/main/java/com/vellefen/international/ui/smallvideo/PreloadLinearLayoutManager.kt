package com.vellefen.international.ui.smallvideo

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list that lays out (and so binds) the next pages before they scroll in: with full
 * screen pages, the extra space is that many list heights, so the next videos' covers and players
 * are ready when the user pages on.
 */
class PreloadLinearLayoutManager(context: Context?) : LinearLayoutManager(context, VERTICAL, false) {
    private var preloadItemCount = 1

    fun setPreloadItemCount(count: Int) {
        preloadItemCount = if (count < 0) 0 else count
    }

    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        val extra = height * preloadItemCount
        extraLayoutSpace[0] = extra
        extraLayoutSpace[1] = extra
    }
}
