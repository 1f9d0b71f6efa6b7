package com.vellefen.international.ui.funnyvideo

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
import com.vellefen.international.ui.BaseMvpFragment
import com.vellefen.international.util.IStatusOnEvent
import com.vellefen.international.util.IStatusPresenter
import com.vellefen.international.util.openTab
import com.vellefen.international.video.VellefenVideoBundle
import de.greenrobot.event.EventBus
import javax.inject.Inject

/**
 * The funny-video square of discovery ("native_funny"): a timeline of video posts, loaded on open,
 * refreshed on pull and on a reselect of its tab while it shows, paged on scroll.
 */
class FunnyVideoFragment : BaseMvpFragment<FunnyVideoContract.IView, FunnyVideoContract.IPresenter>(),
    FunnyVideoContract.IView, IEasyRecyclerListenerAdapter, IStatusOnEvent {

    @Inject
    lateinit var presenter: FunnyVideoContract.IPresenter

    private var recycler: EasyRecyclerView? = null
    private lateinit var adapter: TimeLineRecyclerAdapter
    private var categoryUrl: String? = null
    private val mOpenTab = openTab(javaClass)
    private val videoBundle = VellefenVideoBundle()

    companion object {
        @JvmStatic
        fun newInstance(categoryUrl: String?): FunnyVideoFragment {
            val fragment = FunnyVideoFragment()
            fragment.arguments = Bundle().apply { putString("category_url", categoryUrl) }
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        if (this::presenter.isInitialized) presenter.detachView()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        appComponent.inject(this)
        categoryUrl = arguments?.getString("category_url")
        val list = EasyRecyclerView(inflater.context)
        list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        recycler = list
        return list
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recycler = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        initView()
        initListener()
    }

    override fun initView() {
        super.initView()
        val list = recycler ?: return
        list.layoutManager = FixedLinearLayoutManager(context)
        list.setEmptyView(R.layout.view_empty_home)
        adapter = TimeLineRecyclerAdapter(context, presenter.statusList, presenter.action, videoBundle)
            .setOpenTab(mOpenTab)
        wrapperAdapter(adapter)
    }

    override fun initListener() {
        super.initListener()
        val list = recycler ?: return
        list.setAdapterWithProgress(adapter)
        list.setRefreshListener(this)
        list.setRefreshing(true, true)
    }

    override fun showData(event: Events.CommonLoadEvent<Status>) {
        val list = recycler ?: return
        list.setRefreshing(false)
        commonLoadStatus(adapter, list, event.loadEvent)
    }

    override fun onRefresh() {
        presenter.loadNew()
    }

    override fun loadMore() {
        presenter.loadMore()
    }

    /** A reselect of the discovery tab showing this square refreshes it. */
    fun onEventMainThread(event: Events.DiscoverySquareRefreshEvent) {
        if (event.square?.category_url != categoryUrl || !isVisible) return
        recycler?.scrollToPosition(0)
        recycler?.setRefreshing(true, true)
    }

    override fun getPresenter(): IStatusPresenter = presenter

    override fun getOpenTab(): String = mOpenTab

    override fun getActionParams(): Bundle = Bundle().apply { putString("category_url", categoryUrl) }

    override fun getType(): String = "CARDLIST_TYPE_FUNNY_VIDEO"

    override fun notifyItemChanged(index: Int) {
        if (!this::adapter.isInitialized) return
        adapter.notifyItemChanged(adapter.headerCount + index)
    }

    override fun notifyItemChanged(index: Int, payload: Bundle?) {
        if (!this::adapter.isInitialized) return
        adapter.notifyItemChanged(adapter.headerCount + index, payload)
    }

    override fun notifyItemRemoved(index: Int) {
        val list = recycler ?: return
        commonLoadStatus(adapter, list, LoadEvent.newLoadEvent(Events.LoadEventType.nofity_only, presenter.statusList))
    }
}
