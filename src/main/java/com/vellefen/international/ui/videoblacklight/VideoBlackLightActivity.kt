/*
 * Shows a full-screen video feed in a RecyclerView that can be dragged away to close, with the
 * injected presenter supplying items and this activity rendering each load result. The intent
 * picks one of two modes: a status given as JSON is inserted as the first item, while a status id
 * plus video id starts a network load. onCreate injects the presenter and reads the intent, then
 * builds the list and wires a VellefenVideoBundle to the lifecycle and RecyclerView so it can
 * track the current player. After a successful fresh load, the first visible item's player is
 * prepared and stored as current, and the volume, touping and floating-window menu actions act on
 * that player. onDestroy detaches the presenter and releases the event bus, scroll listeners and
 * audio focus.
 */
package com.vellefen.international.ui.videoblacklight

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.FixedLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jude.easyrecyclerview.IRecyclerHolder
import com.lib.weico.UmengAgent
import com.lib.vellefen.wlog.WlogAgent
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityMvpVideoBlackLightBinding
import com.zalsabex.loader.SkinManager
import com.weibointl.intlrecyclerview.eRecyclerView.EDiffCallback
import com.weibointl.intlrecyclerview.eRecyclerView.ICommonAdapter
import com.weibointl.intlrecyclerview.eRecyclerView.IEventDelegate
import com.vellefen.international.WApplication
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.adapter.SeaVideoTimelineAdapter
import com.vellefen.international.app.AppComponent
import com.vellefen.international.data.VideoModalOTO
import com.vellefen.international.flux.Events
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.UIManager
import com.vellefen.international.model.sina.Status
import com.vellefen.international.util.openTab
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.LogUtilKT
import com.vellefen.international.utility.showTips
import com.vellefen.international.video.IPlayer
import com.vellefen.international.video.VideoListHelper
import com.vellefen.international.video.VellefenVideoBundle
import com.vellefen.international.video.VellefenVideoMediaManager
import com.vellefen.international.view.DragableRecyclerView
import com.vellefen.international.view.FloatingPlayerWindow
import de.greenrobot.event.EventBus
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer
import javax.inject.Inject

/**
 * Acts as the contract view the presenter calls back and as an ICommonAdapter, whose default
 * wrapperAdapter is reached through the override near the end.
 */
class VideoBlackLightActivity : SwipeActivity(), VideoBlackLightContract.IView, ICommonAdapter {
    /**
     * The cast requires the Application to be a WApplication; onCreate uses this component to
     * inject the presenter.
     */
    protected fun getAppComponent(): AppComponent {
        return (application as WApplication).appComponent
    }

    override fun showMessage(message: String) {
        LogUtilKT.logi(message)
    }

    companion object {

        /**
         * 指明视频的前半部分，后半部分需要通过请求来加载
         */
        @JvmStatic
        fun openWithVideo(context: Context, statusJson: String?, videoBundle: Bundle?): Intent {
            return Intent(context, VideoBlackLightActivity::class.java).apply {
                putExtra("status", statusJson)
                if (videoBundle != null) {
                    putExtra("video", videoBundle)
                }
            }
        }

        /**
         * 走需要从请求来加载逻辑
         */
        @JvmStatic
        fun openWithVideoId(context: Context, statusId: String?, videoId: String?): Intent {
            // initIntent reads these extras only when "status" is absent or unparsable, and it
            // finishes the activity if video_id is null.
            return Intent(context, VideoBlackLightActivity::class.java).apply {
                putExtra("video_mid", statusId)
                putExtra("video_id", videoId)
            }
        }

        /**
         * Rows count as the same item when videoIds match and as unchanged when equals holds; the
         * third lambda supplies no change payload.
         */
        val ITEM_CALLBACK: DiffUtil.ItemCallback<VideoModalOTO> = EDiffCallback.diffItemCallbackHelper<VideoModalOTO>(
                { oldItem, newItem -> oldItem.videoId == newItem.videoId },
                { oldItem, newItem -> oldItem == newItem },
                { _, _ -> null }
        )
    }

    override fun getType(): String {
        // Used as the label for the load-more and touping-click analytics events.
        return "黑灯流"
    }

    @Inject
    lateinit var presenter: VideoBlackLightContract.IPresenter

    /**
     * Injection must come before initView, which reads presenter.datas and hands the presenter to
     * the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        skipSkin = true
        seaVideoTheme = true
        getAppComponent().inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivityMvpVideoBlackLightBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        // Returning here skips attachView, EventBus registration and initView, so mRecyclerView
        // stays uninitialized; onDestroy checks for that.
        if (!initIntent()) {
            finish()
            return
        }
        presenter.attachView(this)
        initGDTAd()
        EventBus.getDefault().register(this)
        initView()
        initListener()
        setUpToolbar("")
        mToolbar.navigationIcon =
            SkinManager.setTintCompat(
                getDrawable(R.drawable.ic_back)!!.mutate(),
                R.color.white
            )

        // The flag is saved before the tip is scheduled, so the tip appears only while the stored
        // flag is still false, 1000 ms after creation.
        if (!Setting.getInstance().loadBoolean("BOOL_TIPS_VIDEO_TOUPING")) {
            Setting.getInstance().saveBoolean("BOOL_TIPS_VIDEO_TOUPING", true)
            mToolbar.postDelayed({
                showLeadTips()
            }, 1000)
        }
    }

    private fun showLeadTips() {
        showTips(
                me,
                mToolbar,
                "可以投屏观看啦",
                "touping_black"
        )
    }

    /**
     * Returns false only when the status JSON is missing or unparsable and no video_id is present.
     * Example: extras video_mid="m1", video_id="v1" give videoStatus null, videoId "v1",
     * injectFirstMode false and a result of true.
     */
    private fun initIntent(): Boolean {
        val videoJson = intent.getStringExtra("status")
        videoStatus = JsonUtil.getInstance().fromJsonSafe(videoJson, Status::class.java)
        videoBundle = intent.getBundleExtra("video")
        if (videoStatus == null) {
            videoMid = intent.getStringExtra("video_mid")
            videoId = intent.getStringExtra("video_id")
            if (videoId == null) {
                return false
            }
            injectFirstMode = false
        }
        return true
    }

    private fun initGDTAd() {
    }

    override fun initView() {
        super.initView()
        // Order matters: the bundle receives the lifecycle and a holder for mRecyclerView before
        // VideoListHelper reads bundle.recyclerView (asserted non-null) and before the adapter
        // gets the bundle.
        layoutManager = FixedLinearLayoutManager(me)
        mRecyclerView = binding.actVideoBlack
        mRecyclerView.layoutManager = layoutManager
        vellefenVideoBundle.setVellefenVideoLifecycle(lifecycle)
        vellefenVideoBundle.setRecyclerView(object : IRecyclerHolder {
            override fun getRecyclerView(): RecyclerView {
                return mRecyclerView
            }
        })

        vellefenVideoBundle.setOmitBottomAndTopInScroll(true)
        VideoListHelper(vellefenVideoBundle.recyclerView!!, vellefenVideoBundle)
        videoAdapter = SeaVideoTimelineAdapter(
                me,
                presenter.datas,
                presenter,
                this,
                vellefenVideoBundle
        )
        mRecyclerView.adapter = videoAdapter
        wrapperAdapter(videoAdapter!! as IEventDelegate)
        // Dragging the list away finishes the activity after a 150 ms delay posted on the toolbar.
        mRecyclerView.setDragRecyclerDismissListener(object :
            DragableRecyclerView.DragRecyclerDismissListener {
            override fun onDismiss() {
                mToolbar.postDelayed({ finish() }, 150)
            }
        })

        // In insert mode no load is requested here; the passed status becomes the first row, and
        // fromBlog's result is asserted non-null. In load mode only ids are known, so the author
        // id is 0 and load(true) fetches the first page.
        if (injectFirstMode) {
            if (videoStatus != null) {
                val videoModalOTO = VideoModalOTO.fromBlog(videoStatus!!)!!
                presenter.insertFirst(videoModalOTO)
                // These parameters are what getActionParams returns.
                mActionParams = Bundle().apply {
                    putString("status_mid_str", videoModalOTO.statusId)
                    putString("video_object_id_str", videoModalOTO.videoId)
                    putLong("video_author_id_long", videoModalOTO.authorId)
                }
            }
        } else {
            mActionParams = Bundle().apply {
                putString("status_mid_str", videoMid)
                putString("video_object_id_str", videoId)
                putLong("video_author_id_long", 0)
            }
            presenter.load(true)
        }

        // Kept only so onDestroy can abandon audio focus.
        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
    }

    override fun initListener() {
        super.initListener()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_video_timeline, menu)

        // A stored true means muted, so the icon shows sound off.
        val isDisableAudio = Setting.getInstance().loadBoolean("BOOL_JC_VIDEO_TIMELINE_VOLUME_DISABLE")
        val item = menu?.findItem(R.id.action_video_volume)
        item?.setIcon(SkinManager.setTintCompat(getDrawable(if (isDisableAudio) R.drawable.ic_sound_off else R.drawable.ic_sound_on), R.color.white))
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_video_volume) {
            // While a floating player is showing, the tap is consumed without changing anything.
            if (FloatingPlayerWindow.isPlayerFloating()) {
                return true
            }
            val isDisableAudio =
                Setting.getInstance().loadBoolean("BOOL_JC_VIDEO_TIMELINE_VOLUME_DISABLE")
            Setting.getInstance().saveBoolean(
                "BOOL_JC_VIDEO_TIMELINE_VOLUME_DISABLE",
                !isDisableAudio
            )
            // The icon is chosen from the old value negated, matching the value just saved: old
            // false saves true and shows ic_sound_off.
            item.setIcon(SkinManager.setTintCompat(getDrawable(if (!isDisableAudio) R.drawable.ic_sound_off else R.drawable.ic_sound_on), R.color.white))
            vellefenVideoBundle.currentPlayer?.changeVolume()
            UmengAgent.onEvent(WApplication.cContext, "black_video_volume", if (isDisableAudio) "关闭声音" else "开启声音")
            WlogAgent.storeWLogForAct(
                "5415",
                WlogAgent.getBaseExtString().append("type:").append(if (!isDisableAudio) "开启声音" else "关闭声音").append("|")
                    .toString()
            )
            return true
        }
        if (item.itemId == R.id.action_video_touping) {
            // Stores the current player's URL (null when there is no current player) on
            // WApplication and logs the click; nothing else happens in this method.
            WApplication.currentLeVideoUrl = vellefenVideoBundle.currentPlayer?.videoUrl
            UmengAgent.onEvent(WApplication.cContext, "touping_click", this.getType())
            WlogAgent.storeWLogForAct("5406", WlogAgent.getBaseExtString().toString())
            return true
        }
        if (item.itemId == R.id.action_video_float_window) {
            vellefenVideoBundle.currentPlayer?.openSmallFloat()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun getOpenTab(): String? {
        // The tab id comes from the status idstr in insert mode and from the intent's video_id
        // otherwise.
        return if (injectFirstMode) {
            openTab(this.javaClass, videoStatus?.idstr)
        } else {
            openTab(this.javaClass, videoId)
        }
    }

    override fun loadAdIfNeed(startPos: Int, loadMoreSize: Int) {
        // Only records the range as a pair; this method loads nothing itself.
        gdtVideoPosAndSize = startPos to loadMoreSize
    }

    override fun onDestroy() {
        presenter.detachView()
        EventBus.getDefault().unregister(this)
        // the view may not exist yet when onCreate finished early
        if (::mRecyclerView.isInitialized) {
            mRecyclerView.clearOnScrollListeners()
        }

        // Focus is abandoned only when both the audio manager and JCVideoPlayer's listener exist.
        if (mAudioManager != null && JCVideoPlayer.getOnAudioFocusChangeListener() != null) {
            mAudioManager?.abandonAudioFocus(JCVideoPlayer.getOnAudioFocusChangeListener())
        }
        super.onDestroy()
    }

    /**
     * greenrobot EventBus calls onEventMainThread handlers on the main thread; the like change is
     * forwarded to the presenter.
     */
    fun onEventMainThread(event: Events.HomeTimelineNeedUpdateLikeEvent) {
        presenter.needUpdateLike(event.statusId, event.like)
    }

    override fun onRefresh() {
    }

    /**
     * Scrolls so the tapped item's top lands just below the status bar and toolbar. Example: item
     * top at y=900, status bar 60, toolbar 150 gives a scroll of 690.
     */
    override fun onClickThumbStart(view: View) {
        val childView = layoutManager?.findContainingItemView(view) ?: return
        val loc = IntArray(2)
        childView.getLocationOnScreen(loc)
        val offsetY = loc[1] - WApplication.getStatesBarHeight() - mToolbar.height
        mRecyclerView.smoothScrollBy(0, offsetY)
    }

    override fun onLoadMore() {
        UmengAgent.onEvent(me, "video_load_more", this.getType())
        presenter.load(false)
    }

    private var gdtVideoPosAndSize: Pair<Int, Int>? = null
    /**
     * Error and empty types switch the adapter's footer; load_new_error only shows a toast. The
     * data-bearing types submit the list, appending only for load_more_ok. Any other type is
     * ignored.
     */
    override fun showData(event: Events.CommonLoadEvent<VideoModalOTO>) {
        val loadEvent = event.loadEvent
        videoAdapter?.let {
            when (loadEvent.type) {
                Events.LoadEventType.load_more_error -> {
                    it.switch2ErrorMore()
                }
                Events.LoadEventType.load_new_error -> {
                    UIManager.showSystemToast(R.string.Update_video_info_fail)
                }
                Events.LoadEventType.load_more_empty -> {
                    it.switch2NoMore()
                }
                Events.LoadEventType.load_new_empty,
                Events.LoadEventType.load_new_ok,
                Events.LoadEventType.load_more_ok,
                Events.LoadEventType.nofity_only -> {
                    it.submitList(loadEvent.data, loadEvent.type == Events.LoadEventType.load_more_ok, ITEM_CALLBACK, null)
                }
                else -> {
                }
            }
        }

        // Only a successful fresh load starts playback; load mode first scrolls back to the top.
        if (event.loadEvent.type == Events.LoadEventType.load_new_ok) {
            if (!injectFirstMode) {
                mRecyclerView.layoutManager?.scrollToPosition(0)
            }
            // start playing the first visible item
            mRecyclerView.post {
                VellefenVideoMediaManager.stoppedVideoId = null
                val itemView =
                    mRecyclerView.getChildAt(0)?.getTag(R.id.tag_common) as? ViewHolder ?: return@post
                val timelineVideoView = itemView.get<View>(
                    R.id.item_timeline_video
                )

                if (timelineVideoView is IPlayer) {
                    timelineVideoView.let {
                        // Insert mode must call setUp with the passed bundle (or Bundle.EMPTY) and
                        // status before preparing; load mode only prepares.
                        if (!injectFirstMode) {
                            it.prepareVideo()
                        } else {
                            it.setUp(videoBundle ?: Bundle.EMPTY, videoStatus)
                            it.prepareVideo()
                        }
                        vellefenVideoBundle.currentPlayer = it
                    }
                }
            }
        }
    }

    override fun stopCurrentVideo(videoId: String?) {
        val currentPlayer = vellefenVideoBundle.currentPlayer
        // Pauses and clears the current player only when its videoId matches. With no current
        // player and a null videoId, the comparison is still true and the pause runs.
        if (currentPlayer?.videoId == videoId) {
            vellefenVideoBundle.onLifecyclePause()
            vellefenVideoBundle.currentPlayer = null
        }
    }

    override fun getActionParams(): Bundle? {
        return mActionParams
    }

    override fun onResume() {
        super.onResume()
    }

    private var videoAdapter: SeaVideoTimelineAdapter? = null
    private var layoutManager: FixedLinearLayoutManager? = null

    private lateinit var mRecyclerView: DragableRecyclerView
    private var videoMid: String? = null
    private var videoId: String? = null
    private var videoStatus: Status? = null
    private var videoBundle: Bundle? = null
    private var mAudioManager: AudioManager? = null
    /**
     * True by default; initIntent sets it to false for the id-only mode.
     */
    private var injectFirstMode = true
    private var mActionParams: Bundle? = null
    private val offsetStartIndexs: MutableList<Int> = ArrayList()
    override fun wrapperAdapter(delegate: IEventDelegate) {
        // The explicit super<ICommonAdapter> call selects the interface's default implementation.
        super<ICommonAdapter>.wrapperAdapter(delegate)
    }

    /**
     * Created with the activity, so it exists before initView configures it.
     */
    private val vellefenVideoBundle = VellefenVideoBundle()
    private lateinit var binding: ActivityMvpVideoBlackLightBinding
}
