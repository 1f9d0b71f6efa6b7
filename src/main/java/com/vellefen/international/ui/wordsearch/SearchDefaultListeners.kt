package com.vellefen.international.ui.wordsearch

import android.view.View
import com.vellefen.international.flux.model.SearchHotEntry
import com.vellefen.international.model.vellefen.SearchWeiboHistory
import com.vellefen.international.view.MySimpleRecycleAdapter

/** The history panel shows [rows] at once (the presenter stores the change). */
private fun SearchDefaultFragmentGeng.showHistory(adapter: MySimpleRecycleAdapter<SearchWeiboHistory>, rows: List<SearchWeiboHistory>) {
    adapter.items = rows
    adapter.notifyDataSetChanged()
    if (rows.none { it.id >= 0 }) {
        actSearchHistoryLayout?.visibility = View.GONE
        actSearchHistorySp?.visibility = View.GONE
    }
}

/** The cross of a history row: the keyword leaves the history. */
class HistoryRemoveClickListener(
    private val adapter: MySimpleRecycleAdapter<SearchWeiboHistory>,
    private val fragment: SearchDefaultFragmentGeng,
    private val item: SearchWeiboHistory
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.mPresenter?.removeHistory(item)
        fragment.showHistory(adapter, adapter.items.filter { it.keywords != item.keywords || it.id < 0 })
        fragment.mPresenter?.loadDefault()
    }
}

/** A history row: "clear all" (-1) empties the history, "show all" (-2) shows it whole, a keyword is searched again. */
class HistoryItemClickListener(
    private val item: SearchWeiboHistory,
    private val fragment: SearchDefaultFragmentGeng,
    private val adapter: MySimpleRecycleAdapter<SearchWeiboHistory>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (item.id) {
            -1 -> {
                fragment.mPresenter?.removeAllHistory()
                fragment.showHistory(adapter, emptyList())
                fragment.mPresenter?.loadDefault()
            }
            -2 -> {
                fragment.mPresenter?.showFullHistory()
                fragment.mPresenter?.loadDefault()
            }
            else -> item.keywords?.let { fragment.mPresenter?.updateInputAndSearch(it) }
        }
    }
}

/** A hot word: it is searched. */
class HotItemClickListener(private val item: SearchHotEntry, private val fragment: SearchDefaultFragmentGeng) : View.OnClickListener {
    override fun onClick(v: View?) {
        item.title?.takeIf { it.isNotEmpty() }?.let { fragment.mPresenter?.updateInputAndSearch(it) }
    }
}
