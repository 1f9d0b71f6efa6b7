package com.vellefen.international.other

import androidx.recyclerview.widget.DiffUtil
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.sina.weibocare.R
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent

/**
 * A screen with a paged EasyRecyclerView list: pull to refresh ([onRefresh]), the "more" footer
 * asks for the next page ([loadMore]), and [commonLoadStatus] applies a load's result to the list,
 * its footer and its empty and error views.
 */
interface IEasyRecyclerListenerAdapter : SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnMoreListener {

    fun loadMore()

    override fun onMoreShow() {
        loadMore()
    }

    override fun onMoreClick() {
        loadMore()
    }

    /**
     * Gives the adapter its footers: "more" (loads the next page), "no more", and "error" (a tap
     * tries the page again).
     */
    fun wrapperAdapter(adapter: RecyclerArrayAdapter<*>) {
        adapter.setMore(R.layout.view_more, this)
        adapter.setNoMore(R.layout.view_nomore)
        adapter.setError(R.layout.view_errormore, object : RecyclerArrayAdapter.OnErrorListener {
            override fun onErrorShow() {
            }

            override fun onErrorClick() {
                adapter.resumeMore()
            }
        })
    }

    fun <T> commonLoadStatus(adapter: RecyclerArrayAdapter<T>, view: EasyRecyclerView, event: LoadEvent<T>) {
        val same = object : DiffUtil.ItemCallback<T>() {
            override fun areItemsTheSame(oldItem: T & Any, newItem: T & Any): Boolean = oldItem == newItem

            override fun areContentsTheSame(oldItem: T & Any, newItem: T & Any): Boolean = oldItem === newItem
        }
        when (event.type) {
            Events.LoadEventType.load_new_ok, Events.LoadEventType.nofity_only ->
                adapter.doSubmit(event.data, false, same, null)
            Events.LoadEventType.load_new_empty -> {
                adapter.doSubmit(event.data, false, same, null)
                view.showEmpty()
            }
            Events.LoadEventType.load_new_error -> {
                // A failed refresh keeps what is shown; with nothing shown the error view says so.
                if (adapter.count == 0) view.showError()
            }
            Events.LoadEventType.load_more_ok, Events.LoadEventType.load_more_empty ->
                adapter.doSubmit(event.data, true, same, null)
            Events.LoadEventType.load_more_error -> adapter.pauseMore()
            else -> adapter.doSubmit(event.data, false, same, null)
        }
        if (event.type != Events.LoadEventType.nofity_only) view.setRefreshing(false)
    }
}
