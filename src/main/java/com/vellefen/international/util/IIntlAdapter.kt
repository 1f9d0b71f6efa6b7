package com.vellefen.international.util

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.vellefen.international.adapter.StatusModel
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.weibointl.intlrecyclerview.eRecyclerView.EAdapter
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView
import com.weibointl.intlrecyclerview.eRecyclerView.ICommonAdapter

/**
 * A screen with a paged ERecyclerView list: [commonLoadStatus] applies a load's result to the list,
 * its footer and its empty view.
 */
interface IIntlAdapter : ICommonAdapter {

    fun <T> commonLoadStatus(
        adapter: EAdapter<T>,
        view: ERecyclerView,
        event: LoadEvent<T>,
        callback: DiffUtil.ItemCallback<T>,
        callback1: ListUpdateCallback? = null
    ) {
        when (event.type) {
            Events.LoadEventType.load_new_ok, Events.LoadEventType.nofity_only ->
                adapter.submitList(event.data, false, callback, callback1)
            Events.LoadEventType.load_new_empty -> {
                adapter.submitList(event.data, false, callback, callback1)
                view.showEmpty()
            }
            Events.LoadEventType.load_new_error -> {
                // A failed refresh keeps what is shown; an empty list shows its empty view.
                if (adapter.count == 0) view.showEmpty()
            }
            Events.LoadEventType.load_more_ok, Events.LoadEventType.load_more_empty ->
                // A page that brings nothing new turns the footer to "no more".
                adapter.submitList(event.data, true, callback, callback1)
            Events.LoadEventType.load_more_error -> adapter.switch2ErrorMore()
            else -> adapter.submitList(event.data, false, callback, callback1)
        }
        if (event.type != Events.LoadEventType.nofity_only) view.setRefreshing(false)
    }

    companion object {
        /**
         * Statuses are the same row when their ids match, and unchanged while the status object
         * is the same one (a changed status comes as a new object or by a positional notify).
         */
        @JvmField
        val STATUS_ITEM_CALLBACK: DiffUtil.ItemCallback<StatusModel> = object : DiffUtil.ItemCallback<StatusModel>() {
            override fun areItemsTheSame(oldItem: StatusModel, newItem: StatusModel): Boolean =
                oldItem.status.id == newItem.status.id

            override fun areContentsTheSame(oldItem: StatusModel, newItem: StatusModel): Boolean =
                oldItem.status === newItem.status
        }

        /**
         * Forwards a list's changes to the adapter; when rows come or go at the top, the row that
         * is now first is redrawn too, since the first status of a list hides its top separator.
         */
        @JvmStatic
        fun statusListUpdate4FirstSpDisable(adapter: EAdapter<StatusModel>): ListUpdateCallback {
            return object : ListUpdateCallback {
                private val headers get() = adapter.headerCount

                override fun onInserted(position: Int, count: Int) {
                    adapter.notifyItemRangeInserted(position + headers, count)
                    if (position == 0) adapter.notifyItemChanged(headers + count)
                }

                override fun onRemoved(position: Int, count: Int) {
                    adapter.notifyItemRangeRemoved(position + headers, count)
                    if (position == 0 && adapter.count > 0) adapter.notifyItemChanged(headers)
                }

                override fun onMoved(fromPosition: Int, toPosition: Int) {
                    adapter.notifyItemMoved(fromPosition + headers, toPosition + headers)
                }

                override fun onChanged(position: Int, count: Int, payload: Any?) {
                    adapter.notifyItemRangeChanged(position + headers, count, payload)
                }
            }
        }
    }
}
