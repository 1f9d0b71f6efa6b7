/*
 * Shows a full-screen, vertically snapping list of short videos that starts from one status passed
 * in as JSON. The arguments are parsed first, then the list, the playback helper and the adapter
 * are built, and then the presenter is asked for the first page. The presenter answers through
 * showData and the notify methods. The shared VellefenVideoBundle links the fragment lifecycle,
 * the RecyclerView and the current player, so stopCurrentVideo and the list helper act on the same
 * playback state. Like updates arrive over EventBus between onAttach and onDetach and are passed
 * on to the presenter.
 */
package com.vellefen.international.ui.smallvideo

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.jude.easyrecyclerview.IRecyclerHolder
import com.lib.weico.UmengAgent
import com.talrafen.Util
import com.sina.weibocare.R
import com.sina.weibocare.databinding.FragmentMvpSmallVideoBinding
import com.weibointl.intlrecyclerview.eRecyclerView.ICommonAdapter
import com.vellefen.international.WApplication
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.data.VideoModalOTO
import com.vellefen.international.flux.Events
import com.vellefen.international.manager.UIManager
import com.vellefen.international.model.sina.Status
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.ui.BaseMvpFragment
import com.vellefen.international.ui.videoblacklight.VideoBlackLightActivity
import com.vellefen.international.util.openTab
import com.vellefen.international.utility.ApiHelper
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.LogUtilKT
import com.vellefen.international.video.IPlayer
import com.vellefen.international.video.VideoListHelper
import com.vellefen.international.video.VideoListHelperForBig
import com.vellefen.international.video.VellefenVideoBundle
import com.vellefen.international.video.VellefenVideoMediaManager
import com.vellefen.international.view.DragableRecyclerView
import de.greenrobot.event.EventBus
import javax.inject.Inject

class SmallVideoFragment : BaseMvpFragment<SmallVideoContract.IView, SmallVideoContract.IPresenter>(),
    SmallVideoContract.IView,
    ICommonAdapter {
    companion object {
        /**
         * Packs the arguments that initIntent reads back under the same "status" and "video" keys;
         * a null JSON here makes onViewCreated stop before any setup.
         */
        @JvmStatic
        fun newInstance(videoJson: String?, videoBundle: Bundle?): SmallVideoFragment {
            return SmallVideoFragment().apply {
                arguments = Bundle().apply {
                    putString("status", videoJson)
                    putBundle("video", videoBundle)
                }
            }
        }
    }

    private lateinit var mRecyclerView: DragableRecyclerView
    private var videoAdapter: SmallVideoAdapter? = null
    private var _binding: FragmentMvpSmallVideoBinding? = null
    private lateinit var videoStatus: Status
    private var videoBundle: Bundle? = null
    /**
     * Stays zero until the first pre-draw, so the adapter can get the height either when it is
     * built or from the pre-draw listener, whichever happens later.
     */
    private var displayHeight = 0
    /**
     * Throws outside the span between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var presenter: SmallVideoContract.IPresenter

    private var mLayoutManager: PreloadLinearLayoutManager? = null
    /**
     * Read by notifyItemChanged as ascending list positions to shift by; showData empties it on
     * every load.
     */
    private val offsetStartIndexs = mutableListOf<Int>()


    private val vellefenVideoBundle = VellefenVideoBundle()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Injection has to come first, because onDetach, onViewCreated and initView all use
        // presenter.
        appComponent.inject(this)
        if (ApiHelper.apiVersion21) {
            activity?.window?.navigationBarColor = context?.resources?.getColor(R.color.video_black_bg) ?: Color.BLACK
        }
        _binding = FragmentMvpSmallVideoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)

    }

    override fun onDetach() {
        super.onDetach()
        presenter.detachView()
        EventBus.getDefault().unregister(this)
        // onViewCreated can return before initView when the status fails to parse, leaving
        // mRecyclerView unset.
        if (this::mRecyclerView.isInitialized) {
            mRecyclerView.clearOnScrollListeners()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a parsable status, the presenter is never attached and the list is never built.
        if (!initIntent()) {
            return
        }
        // Returning false drops this first frame; the listener removes itself, so only the first
        // measured height of the list is used.
        view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                displayHeight = binding.actVideoSmall.height
                videoAdapter?.setDisplayHeight(displayHeight)
                view.viewTreeObserver.removeOnPreDrawListener(this)
                return false
            }
        })
        presenter.attachView(this)
        initView()
        initListener()
    }

    private fun initIntent(): Boolean {
        val json = arguments?.getString("status")
        videoStatus = JsonUtil.getInstance().fromJsonSafe(json, Status::class.java) ?: return false
        videoBundle = arguments?.getBundle("video")
        return true
    }

    override fun onLoadMore() {
        // false asks for the next page; initView passes true for the first one.
        presenter.load(false)
        UmengAgent.onEvent(context, "video_load_more", "小视频")
    }

    override fun onRefresh() {}

    override fun initView() {
        super.initView()
        mLayoutManager = PreloadLinearLayoutManager(context).apply { this.setPreloadItemCount(2) }
        val mPagerSnapHelper = PagerSnapHelper()
        //滑动手指引导，判断是否显示过

        if (!Setting.getInstance().loadBoolean("BOOL_SMALL_VIDEO_TIPS_V2")) {
            binding.actVideoFinger.visibility = View.VISIBLE
            binding.actVideoFingerNext.visibility = View.VISIBLE
            binding.actVideoFingerNext.setOnClickListener {
                var animation: AnimationDrawable = binding.actVideoFinger.drawable as AnimationDrawable
                animation.stop()
                binding.actVideoFinger.visibility = View.GONE
                binding.actVideoFingerNext.visibility = View.GONE
            }
            var animation: AnimationDrawable = binding.actVideoFinger.drawable as AnimationDrawable
            animation.start()
            Setting.getInstance().saveBoolean("BOOL_SMALL_VIDEO_TIPS_V2", true)

        }
        mRecyclerView = binding.actVideoSmall.apply {
            layoutManager = mLayoutManager
        }
        vellefenVideoBundle.vellefenVideoLifecycle = this.lifecycle
        vellefenVideoBundle.recyclerView = object : IRecyclerHolder {
            override fun getRecyclerView(): RecyclerView {
                return mRecyclerView
            }
        }
        // The accessibility check picks which playback helper drives the list; the helper is only
        // constructed and no reference to it is kept here.
        if (!Util.isAccessibilityEnabled(WApplication.cContext)) {
            VideoListHelper(vellefenVideoBundle.recyclerView!!, vellefenVideoBundle)
        } else {
            VideoListHelperForBig(vellefenVideoBundle.recyclerView!!, vellefenVideoBundle)
        }
        mPagerSnapHelper.attachToRecyclerView(mRecyclerView)
        // context!! throws if the fragment is detached at this point.
        videoAdapter = SmallVideoAdapter(context!!, presenter, this, vellefenVideoBundle).also {
            // Usually still zero here, because the pre-draw listener has not fired yet; the
            // listener then sets the height.
            if (displayHeight != 0) {
                it.setDisplayHeight(displayHeight)
            }
        }
        mRecyclerView.adapter = videoAdapter
        wrapperAdapter(videoAdapter!!)


        mRecyclerView.setDragRecyclerDismissListener(object : DragableRecyclerView.DragRecyclerDismissListener {
            override fun onDismiss() {
                // The 150 ms delay runs before the activity closes.
                mRecyclerView.postDelayed({ activity?.finish() }, 150)
            }
        })

        // A retweet reports the original post's id and author; a missing oid becomes "" and a
        // missing author becomes 0.
        mActionParams = Bundle().apply {
            putLong("mid", (videoStatus.retweeted_status?.id ?: videoStatus.id))
            putString("oid", videoStatus.videoInfo?.oid ?: "")
            putLong("authorId", (videoStatus.retweeted_status?.user?.id ?: videoStatus.user?.id) ?: 0)
        }
        presenter.load(true)
    }

    override fun notifyItemChanged(pos: Int) {
        // Counts offset entries at or before pos and shifts pos by that count. With offsets [3,
        // 8]: pos 10 gives 12, pos 5 gives 6, pos 1 gives 1.
        var nativeExpressVideoAdIndex = 0
        if (offsetStartIndexs.isNotEmpty()) {
            nativeExpressVideoAdIndex = offsetStartIndexs.listIterator(offsetStartIndexs.size).run {
                while (this.hasPrevious()) {
                    // previous() has just returned index i, so nextIndex() is i and the count is i
                    // + 1 after the increment below; no match yields -1 + 1 = 0.
                    if (this.previous() <= pos) {
                        return@run this.nextIndex()
                    }
                }
                return@run -1
            }
            nativeExpressVideoAdIndex += 1
        }
        LogUtilKT
        videoAdapter?.notifyItemChanged(pos + nativeExpressVideoAdIndex)
    }

    override fun notifyItemRemoved(pos: Int) {
        videoAdapter?.notifyItemRemoved(pos)
    }

    override fun displayMsg(msg: String) {
    }

    /**
     * Uses greenrobot EventBus's onEventMainThread naming, so the event arrives on the main
     * thread.
     */
    fun onEventMainThread(event: Events.HomeTimelineNeedUpdateLikeEvent) {
        presenter.needUpdateLike(event.statusId, event.like)
    }

    override fun getOpenTab(): String {
        if (this::videoStatus.isInitialized) {
            // Before initIntent succeeds, the tab is opened without a status id.
            return openTab(this.javaClass, videoStatus.idstr)
        }
        return openTab(this.javaClass)
    }

    private var gdtVideoPosAndSize: Pair<Int, Int>? = null

    private fun initGDTAd() {}
    override fun loadAdIfNeed(startPos: Int, loadMoreSize: Int) {
        // Only records where the last page started and how many items it added.
        gdtVideoPosAndSize = startPos to loadMoreSize
    }

    override fun showData(event: Events.CommonLoadEvent<VideoModalOTO>) {
        offsetStartIndexs.clear()
        val loadEvent = event.loadEvent
        videoAdapter?.let {
            when (loadEvent.type) {
                Events.LoadEventType.load_more_empty -> {
                    it.switch2NoMore()
                }
                Events.LoadEventType.load_new_empty,
                Events.LoadEventType.load_new_ok,
                Events.LoadEventType.load_more_ok, Events.LoadEventType.nofity_only -> {
                    // Only load_more_ok appends to the list; the empty, new-load and notify-only
                    // results replace it.
                    it.submitList(loadEvent.data, loadEvent.type == Events.LoadEventType.load_more_ok, VideoBlackLightActivity.ITEM_CALLBACK, null)
                }
                Events.LoadEventType.load_more_error -> {
                    it.switch2ErrorMore()
                }
                Events.LoadEventType.load_new_error -> {
                    UIManager.showSystemToast(R.string.Update_video_info_fail)
                }
                else -> {}
            }
        }

        // After a fresh first page, the runnable is posted so that it runs after the new items are
        // laid out: it clears the stopped id, prepares the player in the first child and scrolls
        // back to the top.
        if (event.loadEvent.type == Events.LoadEventType.load_new_ok) {
            mRecyclerView.post {
                VellefenVideoMediaManager.stoppedVideoId = null
                val p = (mRecyclerView.getChildAt(0)?.getTag(R.id.tag_common) as? ViewHolder)?.get<View>(R.id.item_timeline_video) as? IPlayer
                p?.prepareVideo()
                mRecyclerView.layoutManager?.scrollToPosition(0)
            }
        }
    }

    override fun stopCurrentVideo(videoId: String) {
        // Acts only when the requested id is the video playing now; any other id is ignored.
        if (vellefenVideoBundle.currentPlayer?.videoId == videoId) {
            vellefenVideoBundle.onLifecyclePause()
            vellefenVideoBundle.currentPlayer = null
        }
    }

    private var mActionParams: Bundle? = null
    override fun getActionParams(): Bundle? = mActionParams


    override fun showBottomSheet(videoModalOTO: VideoModalOTO) {
        // The sheet is requested over EventBus together with this screen's tab, not shown
        // directly.
        EventBus.getDefault().post(EventKotlin.SmallVideoBottomSheetEvent(videoModalOTO, getOpenTab()))
    }

    override fun clickBack() {
        activity?.finish()
    }

    /**
     * 无障碍环境小视频下一个功能
     * 展示当前视频的下一个视频
     */
    fun videoNext() {
        // Exits quietly if no layout manager exists yet.
        val first = mLayoutManager?.findFirstVisibleItemPosition() ?: return
        LogUtilKT
        // Because the snap helper pages the list, the position after the first visible item is the
        // next video.
        mRecyclerView.smoothScrollToPosition(first + 1)
    }
}
