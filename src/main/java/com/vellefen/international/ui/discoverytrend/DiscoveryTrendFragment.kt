/*
 * Shows a discovery-trend status list in an EasyRecyclerView, with an optional trend header and
 * inline video playback. The injected presenter owns statusList and action, which
 * TimeLineRecyclerAdapter reads directly. The fragment forwards swipe-refresh and load-more to the
 * presenter and gets results back through showData, updateHeader and the notify callbacks.
 * onViewCreated must attach the presenter before initView builds the adapter, and initView must
 * run before initListener, which installs that adapter. VellefenVideoBundle ties video players to
 * the lifecycle, to fragment visibility and to scroll position, while EventBus delivers refresh
 * events between onAttach and onDetach.
 */
package com.vellefen.international.ui.discoverytrend

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.FixedLinearLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.jude.easyrecyclerview.EasyRecyclerView
import com.talrafen.Util
import com.sina.weibocare.R
import com.sina.weibocare.databinding.FragmentMvpDiscoveryTrendBinding
import com.vellefen.international.WApplication
import com.vellefen.international.adapter.TimeLineRecyclerAdapter
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.flux.model.DiscoverySquare
import com.vellefen.international.fragment.OnFragmentVisibilityChangedListener
import com.vellefen.international.model.sina.Status
import com.vellefen.international.other.IEasyRecyclerListenerAdapter
import com.vellefen.international.ui.BaseMvpFragment
import com.vellefen.international.ui.discoverytrend.ui.DiscoveryTrendHeader
import com.vellefen.international.util.IStatusOnEvent
import com.vellefen.international.util.IStatusPresenter
import com.vellefen.international.util.openTab
import com.vellefen.international.utility.LogUtil
import com.vellefen.international.video.VideoListHelper
import com.vellefen.international.video.VellefenVideoBundle

import de.greenrobot.event.EventBus

import javax.inject.Inject

class DiscoveryTrendFragment : BaseMvpFragment<DiscoveryTrendContract.IView?,
        DiscoveryTrendContract.IPresenter?>(), DiscoveryTrendContract.IView,
        IEasyRecyclerListenerAdapter, IStatusOnEvent {
    private var cCardListView: EasyRecyclerView? = null
    private var _binding: FragmentMvpDiscoveryTrendBinding? = null
    private val binding get() = _binding!!
    private lateinit var cTimeLineAdapter: TimeLineRecyclerAdapter
    /**
     * Stays null until updateHeader first receives a trend, so initView adds a header only when
     * one already exists from an earlier view on this same instance.
     */
    private var mTrendHeader: DiscoveryTrendHeader? = null

    @Inject
    lateinit var presenter: DiscoveryTrendContract.IPresenter

    /**
     * Read from the arguments in onViewCreated and handed back in getActionParams.
     */
    private var currentType: DiscoverySquare? = null
    private val mOpenTab = javaClass.openTab()
    private val vellefenVideoBundle = VellefenVideoBundle(this)

    /**
     * Swipe-to-refresh is enabled exactly when event.refreshAble is true. An active spinner is
     * stopped only when refreshAble is true; with refreshing true and refreshAble false, the
     * spinner keeps running but the swipe gesture is disabled.
     */
    fun onEventMainThread(event: Events.DiscoveryChildRefreshAbleEvent) {
        val refreshing = cCardListView?.swipeToRefresh?.isRefreshing ?: false
        if (refreshing && event.refreshAble) {
            cCardListView?.swipeToRefresh?.isRefreshing = false
        }
        cCardListView?.swipeToRefresh?.isEnabled = event.refreshAble
    }

    /**
     * Passing true as the second argument also fires the refresh listener, which is this fragment,
     * so the list jumps to the top and then runs onRefresh and presenter.loadNew.
     */
    fun onEventMainThread(event: Events.DiscoverySquareRefreshEvent) {
        cCardListView?.scrollToPosition(0)
        cCardListView?.setRefreshing(true, true)
    }

    companion object {
        @JvmStatic
        fun newInstance(discoverySquare: DiscoverySquare?): DiscoveryTrendFragment {
            val fragment = DiscoveryTrendFragment()
            val bundle = Bundle()
            // The key "discoverySquare" must match the one read in onViewCreated and written in
            // getActionParams.
            bundle.putSerializable("discoverySquare", discoverySquare)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection runs before inflation, so presenter is ready by the time onViewCreated calls
        // attachView.
        appComponent.inject(this)
        _binding = FragmentMvpDiscoveryTrendBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // Registration here is paired with unregister in onDetach, so the onEventMainThread
        // handlers run only while the fragment is attached.
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        // The presenter is detached in onDetach, not when the view is destroyed.
        presenter.detachView()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        currentType = arguments?.getSerializable("discoverySquare") as? DiscoverySquare
        // Must come before initView, because the adapter is built from presenter.statusList and
        // presenter.action.
        presenter.attachView(this)
        initView()
        initListener()
    }

    override fun initView() {
        super.initView()
        cCardListView = binding.discoveryTrend
        cCardListView?.layoutManager = FixedLinearLayoutManager(context)
        cCardListView?.setEmptyView(R.layout.view_empty_home)
        // The button on the empty view posts HomeTimelineSwitchTab.
        cCardListView?.emptyView?.findViewById<TextView?>(R.id.home_frg_empty_btn)?.setOnClickListener {
            EventBus.getDefault()
                ?.post(Events.HomeTimelineSwitchTab())
        }
        vellefenVideoBundle.setVellefenVideoLifecycle(lifecycle)
        cCardListView?.let { vellefenVideoBundle.setRecyclerView(it) }
        cTimeLineAdapter =
            TimeLineRecyclerAdapter(
                context,
                presenter.statusList,
                presenter.action,
                vellefenVideoBundle
            ).setOpenTab(mOpenTab)
                .enableVideoCard()
        mTrendHeader?.let { cTimeLineAdapter.addHeader(it) }
            // Sound display is enabled only while accessibility is off.
            if (!Util.isAccessibilityEnabled(WApplication.cContext)) {
                cTimeLineAdapter.enableSoundDisplay()
            }
                wrapperAdapter(cTimeLineAdapter)
    }

    override fun initListener() {
        super.initListener()
        setOnVisibilityChangedListener(object : OnFragmentVisibilityChangedListener {
            override fun onFragmentVisibilityChanged(visible: Boolean) {
                LogUtil.d("更新video $visible")
                if (visible) {
                    vellefenVideoBundle.onLifecycleResume()
                } else {
                    vellefenVideoBundle.onLifecyclePause()
                }
            }
        })
        // The progress view shows until the first load result arrives through showData.
        cCardListView?.setAdapterWithProgress(cTimeLineAdapter)
        cCardListView?.setRefreshListener(this)
        // omitBottomAndTopInScroll is set before the helper is created, so the helper starts with
        // that setting.
        cCardListView?.let { recyclerView ->
            vellefenVideoBundle.omitBottomAndTopInScroll = true
            // When the list rests at the very top, restart playback on the first item
            // (skipped on the first call and when accessibility is on)
            VideoListHelper(recyclerView, vellefenVideoBundle) { _, _ ->
                val layoutManager =
                    cCardListView!!.recyclerView?.layoutManager as? LinearLayoutManager
                    // Nothing to play while no children are laid out.
                    if(layoutManager?.childCount == 0)return@VideoListHelper
                val position = layoutManager?.findFirstVisibleItemPosition()
                val firstChild = layoutManager?.findViewByPosition(position!!)
                // Both checks must pass: item 0 is first visible and its top edge sits exactly at
                // 0. A list scrolled even one pixel down does nothing.
                if (position != 0) return@VideoListHelper
                if (firstChild?.top != 0) return@VideoListHelper
                // first_time starts true, so the first callback that reaches this point only
                // clears the flag. Every later callback restarts playback.
                if (first_time) {
                    first_time = false
                    return@VideoListHelper
                }

                if(!Util.isAccessibilityEnabled(WApplication.cContext)){
                    // The old player is stopped before the player at position 0 replaces it, so
                    // only one plays.
                    vellefenVideoBundle.currentPlayer?.stop()
                    vellefenVideoBundle.currentPlayer
                    vellefenVideoBundle.currentPlayer = vellefenVideoBundle.getVideoPlayer(position)
                    vellefenVideoBundle.currentPlayer?.play()
                }
            }
        }
        // Starts the first load by firing the refresh listener.
        loadOnInit()
    }


    private fun loadOnInit() {
        cCardListView?.setRefreshing(true, true)
    }


    /**
     * index counts statuses only, so the header count is added. With one trend header, index 3
     * maps to adapter position 4. Calls that arrive before initView are ignored.
     */
    override fun notifyItemChanged(index: Int, payload: Bundle?) {
        if (!::cTimeLineAdapter.isInitialized) return
        cTimeLineAdapter.apply {
            val headerCount = getHeaderCount()
            notifyItemChanged(index + headerCount, payload)
        }
    }

    override fun updateHeader() {
        // Posted to the view's queue, so nothing runs if the view is gone. The header is created
        // and added once; later trends only refresh its data.
        this.view?.post {
            presenter.discoveryTrend?.let { trend ->
                if (mTrendHeader == null) {
                    val header = DiscoveryTrendHeader(trend)
                    mTrendHeader = header
                    cTimeLineAdapter.addHeader(header)
                } else {
                    mTrendHeader?.setData(trend)
                }
            }
        }
    }

    override fun getOpenTab(): String {
        return mOpenTab
    }

    override fun getPresenter(): IStatusPresenter {
        return presenter
    }

    override fun loadMore() {
        presenter.loadMore()
    }

    override fun onRefresh() {
        presenter.loadNew()
    }


    private var first_time = true
    /**
     * The spinner is cleared first, then commonLoadStatus applies the load event to the adapter.
     */
    override fun showData(event: Events.CommonLoadEvent<Status>) {
        cCardListView?.apply {
            setRefreshing(false)
            commonLoadStatus(cTimeLineAdapter, this, event.loadEvent)
        }
    }


    /**
     * Only the player whose videoId matches is paused and dropped; any other playing video is left
     * alone.
     */
    override fun stopCurrentVideo(videoId: String) {
        if (vellefenVideoBundle.currentPlayer?.videoId == videoId) {
            vellefenVideoBundle.onLifecyclePause()
            vellefenVideoBundle.currentPlayer = null
        }
    }


    override fun notifyItemChanged(index: Int) {
        // Same header offset as the payload variant: with two headers, index 0 becomes position 2.
        cTimeLineAdapter.notifyItemChanged(cTimeLineAdapter.getHeaderCount() + index)
    }

    override fun notifyItemRemoved(index: Int) {
        // index is unused here; a nofity_only load event carrying the whole presenter.statusList
        // is applied to the adapter instead.
        cCardListView?.let {
            commonLoadStatus(
                cTimeLineAdapter,
                it,
                LoadEvent.newLoadEvent(
                    Events.LoadEventType.nofity_only,
                    presenter.statusList
                )
            )
        }
    }

    /**
     * Returns a fresh Bundle under the same "discoverySquare" key used by newInstance.
     */
    override fun getActionParams(): Bundle {
        return Bundle().also {
            it.putSerializable("discoverySquare", currentType)
        }
    }

    override fun getType(): String {
        return "CARDLIST_TYPE_TREND"
    }
}
