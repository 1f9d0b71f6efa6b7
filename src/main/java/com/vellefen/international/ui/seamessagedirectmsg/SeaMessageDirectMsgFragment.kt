/*
 * Hosts a full-screen ERecyclerView backed by DirectMsgAdapter, and passes its refresh and
 * load-more callbacks to the presenter. The presenter answers through showData. The load event's
 * type decides whether to keep the rows and show an error, end paging, or replace the whole list.
 * A refresh also fetches the unread counts. The list is diffed with ITEM_CALLBACK, so rows that
 * move keep their identity. The presenter lives as long as the fragment, while the view references
 * live only between onCreateView and onDestroyView.
 */
package com.vellefen.international.ui.seamessagedirectmsg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.FixedLinearLayoutManager
import com.vellefen.international.flux.Events
import com.vellefen.international.fragment.BaseTabFragment
import com.vellefen.international.model.sina.MessageUser
import com.vellefen.international.other.MsgPullManager
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView
import com.weibointl.intlrecyclerview.eRecyclerView.ICommonAdapter

/**
 * The messages page's direct-message list: loads on open, refreshes on pull and on a tab re-tap,
 * pages on scroll; a long press on a row offers to delete that conversation (DirectMsgLongClick).
 */
class SeaMessageDirectMsgFragment : BaseTabFragment(), SeaMessageDirectMsgContract.IView, ICommonAdapter {

    /**
     * Built with the fragment, so it survives view recreation; attachView and detachView follow
     * the view's lifetime.
     */
    private val presenter: SeaMessageDirectMsgContract.IPresenter = SeaMessageDirectMsgPresenter()
    /**
     * Set in onCreateView and cleared in onDestroyView; null outside that span.
     */
    private var recycler: ERecyclerView? = null
    private var adapter: DirectMsgAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = ERecyclerView(inflater.context)
        list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        recycler = list
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        val list = recycler ?: return
        val msgAdapter = DirectMsgAdapter(requireContext(), presenter)
        list.layoutManager = FixedLinearLayoutManager(context)
        list.setAdapter(msgAdapter)
        list.setRefreshListener(this)
        wrapperAdapter(msgAdapter)
        adapter = msgAdapter
        list.setRefreshing(true, true)
    }

    override fun onDestroyView() {
        // Detached first; showData also returns early once the references below are null.
        presenter.detachView()
        recycler = null
        adapter = null
        super.onDestroyView()
    }

    override fun showData(event: Events.CommonLoadEvent<MessageUser>) {
        // A reply arriving after the view is gone is ignored.
        val list = recycler ?: return
        val msgAdapter = adapter ?: return
        val load = event.loadEvent
        when (load.type) {
            Events.LoadEventType.load_new_error ->
                // A failed refresh keeps what is shown; an empty list shows its empty view.
                if (msgAdapter.count == 0) list.showEmpty()
            // Paging errors and the end of the data change only the footer; the rows stay.
            Events.LoadEventType.load_more_error -> msgAdapter.switch2ErrorMore()
            Events.LoadEventType.load_more_empty -> msgAdapter.switch2NoMore()
            else -> {
                // The presenter hands its whole list (refresh, next page, pin or delete).
                msgAdapter.submitList(load.data, false, ITEM_CALLBACK)
                // An empty refresh still submits its empty list first, so no old rows stay under
                // the empty view.
                if (load.type == Events.LoadEventType.load_new_empty) list.showEmpty()
            }
        }
        // Every event type except nofity_only ends the pull indicator; a notify-only update leaves
        // it as it is.
        if (load.type != Events.LoadEventType.nofity_only) list.setRefreshing(false)
        setClickRefreshing(false)
    }

    override fun onRefresh() {
        presenter.loadNew()
        // A refresh also fetches the unread message counts.
        MsgPullManager.fetchUnreadMsg()
    }

    override fun onLoadMore() {
        presenter.loadMore()
    }

    override fun clickTabToRefresh(doubleClick: Boolean) {
        super.clickTabToRefresh(doubleClick)
        // The list jumps to the top before the refresh indicator starts.
        recycler?.scrollToPosition(0)
        recycler?.setRefreshing(true, true)
    }

    companion object {
        private val ITEM_CALLBACK = object : DiffUtil.ItemCallback<MessageUser>() {
            // Rows match by the other user's id, so a conversation that moves after a pin keeps
            // its row.
            override fun areItemsTheSame(oldItem: MessageUser, newItem: MessageUser): Boolean =
                oldItem.user.id == newItem.user.id

            // A matched row is redrawn when its last message or its sort order differs.
            override fun areContentsTheSame(oldItem: MessageUser, newItem: MessageUser): Boolean =
                oldItem.direct_message == newItem.direct_message && oldItem.sortOrder == newItem.sortOrder
        }
    }
}
