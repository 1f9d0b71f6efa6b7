package com.vellefen.international.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.FixedLinearLayoutManager
import com.jude.easyrecyclerview.EasyRecyclerView
import com.sina.weibocare.R
import com.vellefen.international.adapter.TimeLineRecyclerAdapter
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.model.sina.Status
import com.vellefen.international.other.IEasyRecyclerListenerAdapter
import com.vellefen.international.util.IStatusOnEvent
import com.vellefen.international.video.VellefenVideoBundle
import de.greenrobot.event.EventBus

/**
 * What the status timeline pages share (hot, following, funny videos, card lists, a topic's tab): an
 * EasyRecyclerView of TimeLineRecyclerAdapter rows that loads on open, refreshes on pull, pages on
 * scroll and redraws the rows the app's status events change. A page injects and attaches its
 * presenter and names its loads.
 */
abstract class StatusTimelineFragment<V, P> : BaseMvpFragment<V, P>(), IEasyRecyclerListenerAdapter, IStatusOnEvent {

    protected var recycler: EasyRecyclerView? = null
    protected lateinit var adapter: TimeLineRecyclerAdapter
    protected open val videoBundle = VellefenVideoBundle()

    /** The rows' adapter is made (in initView). */
    protected val adapterReady: Boolean get() = this::adapter.isInitialized

    /** Injects the presenter and reads the arguments: the first step of onCreateView. */
    protected abstract fun inject()

    /** Attaches the presenter to this view, before the list is set up. */
    protected abstract fun attachPresenter()

    /** Detaches the presenter if it was injected. */
    protected abstract fun detachPresenter()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        detachPresenter()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        inject()
        val list = EasyRecyclerView(inflater.context)
        list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        recycler = list
        return wrap(inflater, list)
    }

    /** The page's view: the list, unless a page puts more around it. */
    protected open fun wrap(inflater: LayoutInflater, list: EasyRecyclerView): View = list

    override fun onDestroyView() {
        super.onDestroyView()
        recycler = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachPresenter()
        initView()
        initListener()
    }

    override fun initView() {
        super.initView()
        val list = recycler ?: return
        list.layoutManager = FixedLinearLayoutManager(context)
        list.setEmptyView(R.layout.view_empty_home)
        adapter = TimeLineRecyclerAdapter(context, getPresenter().statusList, getPresenter().action, videoBundle)
            .setOpenTab(getOpenTab())
        wrapperAdapter(adapter)
    }

    override fun initListener() {
        super.initListener()
        val list = recycler ?: return
        list.setAdapterWithProgress(adapter)
        list.setRefreshListener(this)
        // The refresh listener loads the first page.
        list.setRefreshing(true, true)
    }

    open fun showData(event: Events.CommonLoadEvent<Status>) {
        val list = recycler ?: return
        list.setRefreshing(false)
        commonLoadStatus(adapter, list, event.loadEvent)
    }

    /** Back to the top and reload (a second tap of the tab that shows this page). */
    protected fun refreshFromTop() {
        recycler?.scrollToPosition(0)
        recycler?.setRefreshing(true, true)
    }

    override fun notifyItemChanged(index: Int) {
        if (!adapterReady) return
        adapter.notifyItemChanged(adapter.headerCount + index)
    }

    override fun notifyItemChanged(index: Int, payload: Bundle?) {
        if (!adapterReady) return
        adapter.notifyItemChanged(adapter.headerCount + index, payload)
    }

    override fun notifyItemRemoved(index: Int) {
        val list = recycler ?: return
        commonLoadStatus(adapter, list, LoadEvent.newLoadEvent(Events.LoadEventType.nofity_only, getPresenter().statusList))
    }
}
