/*
 * Builds the list in code, wires it to the presenter's post list and action, and turns key
 * changes, pulls and scrolls into presenter calls. search stores the key first and only sends a
 * request once the recycler and adapter exist, and onViewCreated replays a stored key. Results
 * come back through showData, which stops the refresh spinner and hands the load event to
 * commonLoadStatus.
 */
package com.vellefen.international.ui.supertopicsearch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.FixedLinearLayoutManager
import com.jude.easyrecyclerview.EasyRecyclerView
import com.vellefen.international.adapter.TimeLineRecyclerAdapter
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.model.sina.Status
import com.vellefen.international.other.IEasyRecyclerListenerAdapter
import com.vellefen.international.ui.BaseMvpFragment
import com.vellefen.international.util.StatusPresenterImpl
import com.vellefen.international.util.openTab
import com.vellefen.international.video.VellefenVideoBundle

/**
 * One tab of the search inside a super topic (TopicStatusSearchActivity): the topic's posts that
 * hold the key, the hottest first or ([realtime]) the newest first; pull refreshes, scrolling
 * pages on.
 */
class SuperTopicSearchFragment : BaseMvpFragment<SuperTopicSearchContract.IView, SuperTopicSearchContract.IPresenter>(),
    SuperTopicSearchContract.IView, IEasyRecyclerListenerAdapter {

    /**
     * Made with the fragment, so it outlives onDestroyView; attachView and detachView follow the
     * view's life.
     */
    private val presenter: SuperTopicSearchContract.IPresenter = SuperTopicSearchPresenter(StatusPresenterImpl())
    private var recycler: EasyRecyclerView? = null
    private var adapter: TimeLineRecyclerAdapter? = null
    private val videoBundle = VellefenVideoBundle()
    private val mOpenTab = openTab(javaClass)

    /**
     * Both read the arguments newInstance writes; with no arguments the id is empty and realtime
     * is false.
     */
    private val topicId: String get() = arguments?.getString("id") ?: ""
    private val realtime: Boolean get() = arguments?.getBoolean("realtime") ?: false

    /** The key searched last ("" none); a key given before the view exists is searched once it does. */
    private var key = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = EasyRecyclerView(inflater.context)
        list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        recycler = list
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached before the replayed search below, since the action shows its results through
        // presenter.view.
        presenter.attachView(this)
        initView()
        initListener()
        if (key.isNotEmpty()) search(key)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching clears the presenter's disposables, so a search still running no longer
        // reaches showData; with recycler null, search and showData return early until a new view
        // exists.
        presenter.detachView()
        recycler = null
    }

    override fun initView() {
        super.initView()
        val list = recycler ?: return
        list.layoutManager = FixedLinearLayoutManager(context)
        val timeline = TimeLineRecyclerAdapter(context, presenter.statusList, presenter.action, videoBundle)
            .setOpenTab(mOpenTab)
        adapter = timeline
        wrapperAdapter(timeline)
    }

    override fun initListener() {
        super.initListener()
        val list = recycler ?: return
        // initView runs before this and sets the adapter.
        list.setAdapter(adapter)
        list.setRefreshListener(this)
    }

    override fun search(key: String) {
        this.key = key
        val list = recycler ?: return
        val adapter = adapter ?: return
        // An empty key sends no request: the list is emptied and a notify-only event redraws it.
        if (key.isEmpty()) {
            presenter.setStatusList(emptyList())
            commonLoadStatus(adapter, list, LoadEvent.newLoadEvent(Events.LoadEventType.nofity_only, presenter.statusList))
            return
        }
        // The spinner stays on until showData turns it off.
        list.setRefreshing(true)
        presenter.search(topicId, realtime, key)
    }

    override fun showData(event: Events.CommonLoadEvent<Status>) {
        val list = recycler ?: return
        val adapter = adapter ?: return
        list.setRefreshing(false)
        commonLoadStatus(adapter, list, event.loadEvent)
    }

    override fun onRefresh() {
        // A pull with no key has nothing to load, so the spinner stops at once; otherwise the last
        // search runs again from its first page.
        if (key.isEmpty()) recycler?.setRefreshing(false) else presenter.search(topicId, realtime, key)
    }

    override fun loadMore() {
        // Next page of the last search, through the loader the action kept.
        presenter.loadMore()
    }

    companion object {
        @JvmStatic
        fun newInstance(topicId: String, realtime: Boolean): SuperTopicSearchFragment {
            val fragment = SuperTopicSearchFragment()
            // These keys must match the ones the topicId and realtime getters read.
            fragment.arguments = Bundle().apply {
                putString("id", topicId)
                putBoolean("realtime", realtime)
            }
            return fragment
        }
    }
}
