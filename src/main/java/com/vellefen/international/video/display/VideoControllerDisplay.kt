/*
 * Draws and drives the playback controls laid over a video player: a play/pause status button, a
 * top title bar, a bottom bar with a seek bar and time labels, a thin progress bar and several
 * action buttons. Player events arrive in event() as an integer code plus a Bundle and update
 * these views, while seek bar drags, taps, long presses and button clicks call back into the
 * IPlayer. Toolbar visibility runs on view animations plus RxJava timers: showing starts a
 * three-second auto-hide, and hiding slides the bars away, then after 400 ms sets them GONE and
 * reveals the thin progress bar. Views are looked up only in onCreateCoverView, which getView
 * calls lazily, so the view fields stay null until then and are mostly reached through safe calls.
 */
package com.vellefen.international.video.display

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.View.inflate
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.lib.weico.UmengAgent
import com.lib.vellefen.wlog.WlogAgent
import com.talrafen.Util
import com.sina.weibocare.R
import com.vellefen.international.WApplication
import com.vellefen.international.model.sina.Status
import com.vellefen.international.other.SharePopKotlin
import com.vellefen.international.utility.AccessibilityHelper
import com.vellefen.international.utility.LogUtil
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.TouchExplorationEnabled
import com.vellefen.international.utility.isNotLogin
import com.vellefen.international.utility.vibratorFeedback
import com.vellefen.international.video.IPlayer
import com.vellefen.international.video.VideoDownload
import com.vellefen.international.video.VellefenVideoMediaManager
import com.vellefen.international.video.ui.SpeedTipView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

import java.util.Formatter
import java.util.Locale
import java.util.concurrent.TimeUnit

class VideoControllerDisplay(player: IPlayer) : AbsVideoDisplay(player), SeekBar.OnSeekBarChangeListener {
    private var mStatusBtn: ImageView? = null
    private var mFullScreen: ImageView? = null
    /**
     * Bottom bar; its visibility alone decides whether toggleToolbar shows or hides the toolbar.
     */
    var mBottom: View? = null
    /**
     * Thin bar that mirrors the seek bar's values; it is only shown or hidden through
     * updateBottomProgress, so it stays untouched while hideBottomProgress is true.
     */
    var mProgressbar: ProgressBar? = null
    var mSeekbar: SeekBar? = null
    var mCurrentTime: TextView? = null
    var mLeftTime: TextView? = null
    var mTotalTime: TextView? = null
    private var mMore: ImageView? = null
    private var mTouPing: ImageView? = null
    private var mFloating: ImageView? = null
    private var mClose: ImageView? = null
    private var mTop: ViewGroup? = null
    private var mDownload: ImageView? = null
    private var mView: View? = null
    /**
     * Buffered share of the video, used by updateUI to scale secondary progress; set by event
     * -99012 and cleared to 0 by event -99001.
     */
    private var mBufferPercentage: Int = 0
    private var mPressSpeedTip: SpeedTipView? = null
    /**
     * When true, event -99016 hides the status button.
     */
    var hasCompleteDisplay = false

    /**
     * When true the top bar is never made visible; onCreateCoverView, autoHideToolbar and
     * showToolbar all check it.
     */
    var hideTop = false

    /**
     * Speed in effect before a long press sped playback up; onEndGesture restores it and then
     * resets it to 1.
     */
    private var mSpeedBackup = 1f

    /**
     * Read only by onCreateCoverView, so it must be set before the view is first created, and the
     * layout must contain every id looked up there.
     */
    var layoutId: Int = R.layout.layout_controller_display

    /**
     * Enables the long-press speed-up; off by default, so onLongPress, onScroll and onEndGesture
     * fall back to base behaviour.
     */
    var mLongPressSpeed = false

    init {
        setMGestureEnable(true)
    }

    /**
     * Only Observable.just is used here, so this is a cold one-item source: each subscription in
     * onStopTrackingTouch gets the string once and then completes, and debounce passes that item
     * on when the completion arrives.
     */
    private val publishSubject = PublishSubject.just("seekBarStopTouch")

    /**
     * Only drags by the user refresh the labels; updateUI itself sets progress, which fires this
     * callback with fromUser false, so the check also keeps the two from calling each other.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            seekBar?.let {
                updateUI(progress, it.max)
            }
        }
    }

    /**
     * The comment in event() labels -99062 as seek bar touch started; cancelling auto-hide keeps
     * the toolbar up for the whole drag.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        getPlayer().onEvent(-99062)
        cancelAutoHideToolbar()
    }

    /**
     * Restarts the three-second auto-hide, then seeks to the bar's progress, which is in the same
     * unit as the position updateUI receives, and resumes playback if it was paused.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        getPlayer().onEvent(-99063)
        autoHideToolbar()
        seekBar?.let {
            // Progress is copied before subscribing, so the seek target cannot change afterwards.
            val theProgress = it.progress
            if (theProgress < 0) return
            publishSubject.debounce(500, TimeUnit.MILLISECONDS)
                    .subscribe(object : Consumer<String> {
                        override fun accept(t: String) {
                            getPlayer().seekTo(theProgress)
                            if (getPlayer().isPause()) {
                                getPlayer().resumeByPause()
                            }
                        }
                    })
        }

    }

    /**
     * Each code reads its own Bundle key: "str_data" for a string, "int_data" for an int or an int
     * array, and "int" for the buffer value.
     */
    override fun event(eventCode: Int, bundle: Bundle) {
        when (eventCode) {
            // seek bar touch started
            -99062 -> {
                getPlayer().pause()
            }
            // toast message
            -99052 -> {
                val string = bundle.getString("str_data") ?: return
                val context = mView?.context ?: return
                Toast.makeText(context, string, Toast.LENGTH_SHORT).show()
            }
            // player status changed
            -99031 -> {
                // Values 1 and 3 show one icon, 2 shows the other, 4 hides the button
                // (hideStatusBtn still keeps it if accessibility is on), and anything else only
                // logs.
                when (bundle.getInt("int_data")) {
                    1, 3 -> {
                        mStatusBtn?.setImageResource(R.drawable.discover_video_play1)
                    }
                    2 -> {
                        mStatusBtn?.setImageResource(R.drawable.discover_video_pause)
                    }
                    4 -> {
                        hideStatusBtn()
                    }
                    else -> LogUtil.d("other status")
                }
            }
            // current position and duration
            -99019 -> {
                // A missing array falls back to 0 and 0, which updateUI shows as "00:00" labels; a
                // present array needs at least two elements.
                val intArray = (bundle.getIntArray("int_data")) ?: intArrayOf(0, 0)
                updateUI(intArray[0], intArray[1])
            }
            -99016 -> {
                if (hasCompleteDisplay) {
                    hideStatusBtn()
                }
            }
            -99014 -> {
                LogUtil.d("others")
            }
            // buffered percentage
            -99012 -> {
                mBufferPercentage = bundle.getInt("int")
            }
            -99001 -> {
                // Resets for a new video: buffer cleared, bars collapsed, download hidden, and
                // "more" hidden for local videos; the full-screen button is only ever set selected
                // here, never cleared.
                mBufferPercentage = 0
                resetTopBottom()
                if (getPlayer().isFullScreen()) {
                    mFullScreen?.isSelected = true
                }
                mDownload?.visibility = GONE
                if (getPlayer().isLocalVideo()) {
                    mMore?.visibility = GONE
                }
                // Without a status both share-related buttons are hidden and the branch returns
                // early; otherwise the status is fetched again with !! on the assumption that it
                // is still non-null.
                getPlayer().getStatus() ?: run {
                    mMore?.visibility = GONE
                    mTouPing?.visibility = GONE
                    return
                }
                val theStatus: Status = getPlayer().getStatus()!!
                if (theStatus.shareDisable()) {
                    mMore?.visibility = GONE
                }
            }
            -99008 -> showToolbar()
            -99007 -> {
                // Stops any pending auto-hide before collapsing, so the timer cannot later animate
                // bars that have already been reset.
                cancelAutoHideToolbar()
                resetTopBottom()
            }
            -99006 -> autoHideToolbar()
            -99005 -> {
                // Shows the button and cancels auto-hide, so the toolbar stays in its current
                // state.
                mStatusBtn?.visibility = View.VISIBLE
                cancelAutoHideToolbar()
            }
            -99004 -> {
                // Shows the thin bar (if allowed), collapses both bars and hides the status
                // button.
                updateBottomProgress(View.VISIBLE)
                resetTopBottom()
                hideStatusBtn()
            }
        }
    }

    /**
     * Clears the slide offsets so the next show starts from the resting position, then hides both
     * bars at once without animation while keeping the status button visible.
     */
    private fun resetTopBottom() {
        mBottom?.translationY = 0f
        mTop?.translationY = 0f
        mBottom?.visibility = GONE
        mTop?.visibility = GONE
        mStatusBtn?.visibility = VISIBLE
    }

    /**
     * Example: a 50 buffer, a 120000 duration and a 30000 position give a secondary progress of
     * 60000 and the labels "00:30", "02:00" and "01:30" for the remaining time.
     */
    private fun updateUI(curr: Int, duration: Int) {
        mSeekbar?.max = duration
        mSeekbar?.progress = curr
        // Float math avoids integer truncation: with int math, 50 / 100 would already be 0.
        val secondPrg: Float = 1f * mBufferPercentage / 100 * duration
        mSeekbar?.secondaryProgress = secondPrg.toInt()

        mProgressbar?.max = duration
        mProgressbar?.progress = curr
        mProgressbar?.secondaryProgress = secondPrg.toInt()

        mCurrentTime?.text = stringForTime(curr)
        mTotalTime?.text = stringForTime(duration)
        mLeftTime?.text = stringForTime((duration - curr))
    }

    /**
     * While playing or paused a tap toggles the toolbar; otherwise it sends -99053 and starts
     * playback, as the status button's play branch does; the base result is returned either way.
     */
    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        LogUtil.d("onSingleTapUp")
        if (getPlayer().isPlaying() || getPlayer().isPause()) {
            toggleToolbar()
        } else {
            getPlayer().onEvent(-99053)
            click2Play()
        }
        return super.onSingleTapUp(e)
    }

    override fun onLongPress(e: MotionEvent?) {
        super.onLongPress(e)
        // A visible speed tip marks an active speed-up. Speeds below 1 jump to 2.0 and others
        // double: 0.5 becomes 2.0, 1.0 becomes 2.0 and 1.5 becomes 3.0.
        if (mLongPressSpeed && getPlayer().isPlaying()) {
            mPressSpeedTip?.visibility = View.VISIBLE
            mSpeedBackup = this@VideoControllerDisplay.getPlayer().getSpeed()
            val newSpeed = if (mSpeedBackup < 1) 2.0f else mSpeedBackup * 2
            this@VideoControllerDisplay.getPlayer().toggleSpeed(newSpeed)
            vibratorFeedback(this@VideoControllerDisplay.getPlayer().getContext())
            WlogAgent.storeWLogForAct("5402",WlogAgent.getBaseExtString().toString())
        }
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        // While the speed tip is shown, scrolls are consumed here so base scroll handling does not
        // run during a held press.
        if (mLongPressSpeed && mPressSpeedTip?.visibility == View.VISIBLE) {
            return true
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    override fun onEndGesture(e: MotionEvent?) {
        super.onEndGesture(e)
        if (mLongPressSpeed) {
            // Speed is restored only if the tip is showing, that is, only if a long press actually
            // sped playback up.
            if (mPressSpeedTip?.visibility == View.VISIBLE) {
                mPressSpeedTip?.visibility = View.GONE
                getPlayer().toggleSpeed(mSpeedBackup)
                mSpeedBackup = 1f
            }
        }
    }

    override fun onCreateCoverView(): View {
        // With a non-null parent, inflate attaches the layout to it and returns that parent, so
        // view and mView are the root container that the lookups below search.
        val view: View = inflate(getPlayer().getContext(), layoutId, getRootContainer())
        mStatusBtn = view.findViewById(R.id.controller_status)
        mFullScreen = view.findViewById(R.id.controller_image_full_screen)
        mDownload = view.findViewById(R.id.controller_image_download)
        mTop = view.findViewById(R.id.controller_title)
        mProgressbar = view.findViewById(R.id.controller_progressbar)
        mSeekbar = view.findViewById(R.id.controller_seek_bar)

        mCurrentTime = view.findViewById(R.id.controller_text_curr_time)
        mTotalTime = view.findViewById(R.id.controller_text_total_time)
        mBottom = view.findViewById(R.id.controller_linearlayout_bottom)
        mMore = view.findViewById(R.id.controller_more)
        mTouPing = view.findViewById(R.id.controller_touping)
        mFloating = view.findViewById(R.id.controller_floating)
        mClose = view.findViewById(R.id.controller_close)
        mPressSpeedTip = view.findViewById(R.id.controller_press_speed_tip)
        // isPlaying starts as true, so the first description is the first label.
        mStatusBtn?.contentDescription = if(isPlaying) "暂停" else "播放";
        mView = view

        // hideTop is applied at creation here; changing it later only affects later shows.
        if (hideTop) mTop?.visibility = View.GONE

        mSeekbar?.setOnSeekBarChangeListener(this)

        mStatusBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Both branches update the button's state and accessibility and call
                // TouchExplorationEnabled, then after 1000 ms make the button clickable, enabled
                // and accessible again and refresh its description from isPlaying.
                if (getPlayer().isPlaying()) {
                    // The paused video's id is stored in VellefenVideoMediaManager.stoppedVideoId
                    // before the pause.
                    VellefenVideoMediaManager.stoppedVideoId = getPlayer().getVideoId()
                    getPlayer().pause()
                    AccessibilityHelper.showAccessibilityToast("视频已暂停");
                    this@VideoControllerDisplay.hhcontent = "播放"
                    this@VideoControllerDisplay.isPlaying = false
                    TouchExplorationEnabled(v)
                    mStatusBtn?.postDelayed({
                            mStatusBtn?.isClickable = true
                            mStatusBtn?.isLongClickable = true;
                            mStatusBtn?.isEnabled =true;
                            mStatusBtn?.importantForAccessibility =  View.IMPORTANT_FOR_ACCESSIBILITY_AUTO;
                            mStatusBtn?.contentDescription = if(isPlaying) "暂停" else "播放";
                     },1000)
                } else {
                    // Sends -99053 before click2Play, the same order as a tap on the player.
                    getPlayer().onEvent(-99053)
                    click2Play()
                    AccessibilityHelper.showAccessibilityToast("视频已播放");
                    this@VideoControllerDisplay.hhcontent = "暂停"
                    this@VideoControllerDisplay.isPlaying = true
                    TouchExplorationEnabled(v)
                    mStatusBtn?.postDelayed({
                        mStatusBtn?.isClickable = true
                        mStatusBtn?.isLongClickable = true;
                        mStatusBtn?.isEnabled =true;
                        mStatusBtn?.importantForAccessibility =  View.IMPORTANT_FOR_ACCESSIBILITY_AUTO;
                        mStatusBtn?.contentDescription = if(isPlaying) "暂停" else "播放";
                    },1000)
                }
            }
        })

        mFullScreen?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The selected state decides the direction; event -99001 sets it when the player
                // is already full screen, and a null view would throw.
                if (v?.isSelected!!) {
                    getPlayer().exitFullScreen()
                } else {
                    getPlayer().openFullScreen()
                }
            }
        })

        mClose?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getPlayer().exitFullScreen()
            }
        })

        mMore?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With no status there is nothing to share, so the click does nothing.
                val status = this@VideoControllerDisplay.getPlayer().getStatus() ?: return
                SharePopKotlin(this@VideoControllerDisplay.getPlayer().getContext(), SharePopKotlin.ShareStatus(status))
                        .show()
            }
        })

        mTouPing?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val status = this@VideoControllerDisplay.getPlayer().getStatus() ?: return
                // Stores the current video URL in an app-wide field before the analytics event
                // fires.
                WApplication.currentLeVideoUrl = this@VideoControllerDisplay.getPlayer().getVideoUrl()

                if (status.page_info != null &&
                        status.page_info.pic_info != null &&
                        status.page_info.pic_info.pic_big != null) {
                    val bigPic = status.page_info.pic_info.pic_big
                    bigPic.width
                    bigPic.height
                }
                UmengAgent.onEvent(WApplication.cContext, "touping_click", "全屏页")
            }
        })

        mFloating?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getPlayer().openSmallFloat()
            }

        })

        mDownload?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When isNotLogin returns true, the click stops here, and the message resource is
                // passed to that call.
                if (isNotLogin(getPlayer().getContext(), Res.getString(R.string.unlogin_download_video))) {
                    return
                }
                // A status is preferred; otherwise the video id must parse as a Long, and a null
                // or non-numeric id means no download.
                if (getPlayer().getStatus() != null) {
                    getPlayer().getStatus()?.let {
                        VideoDownload(getPlayer().getContext(), it, getPlayer().getVideoUrl()).download()
                    }
                } else {
                    getPlayer().getVideoId()?.toLongOrNull()
                            ?.let { VideoDownload(getPlayer().getContext(), it, getPlayer().getVideoUrl()).download() }
                }
            }

        })
        // mView was assigned above, so the !! cannot fail here.
        return mView!!
    }

    private fun toggleToolbar() {
        if (mBottom?.visibility == View.VISIBLE) {
            hideToolbar()
        } else {
            showToolbar()
        }
    }

    /**
     * One handle each for the auto-hide timer, the show-finished timer and the hide-finished
     * timer; each is disposed before it is replaced, so at most one of each kind is pending.
     */
    private var mToolbarAutoHide: Disposable? = null
    private var mToolbarShow: Disposable? = null
    private var mToolbarHide: Disposable? = null

    fun cancelAutoHideToolbar() {
        mToolbarAutoHide?.dispose()
    }

    /**
     * Makes the bars visible at once without resetting their offsets, then schedules hideToolbar
     * after three seconds; showToolbar, onStopTrackingTouch and event -99006 call it.
     */
    fun autoHideToolbar() {
        cancelAutoHideToolbar()
        mBottom?.visibility = View.VISIBLE
        if (!hideTop) mTop?.visibility = View.VISIBLE
        mStatusBtn?.visibility = VISIBLE
        // Observable.timer emits on a background scheduler by default, and observeOn moves the
        // callback to the main thread because hideToolbar touches views.
        mToolbarAutoHide = PublishSubject.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Long> {
                    override fun accept(t: Long?) {
                        hideToolbar()
                    }
                })
    }

    /**
     * Sends -99054, cancels a pending hide-finished timer so it cannot set the bars GONE after
     * this show, and hides the thin bar while the toolbar is up.
     */
    private fun showToolbar() {
        getPlayer().onEvent(-99054)
        mToolbarHide?.dispose()
        mBottom?.visibility = View.VISIBLE
        updateBottomProgress(View.GONE)
        mStatusBtn?.visibility = VISIBLE
        LogUtil.d("mBottom ${mBottom?.translationY} mTop ${mTop?.translationY}")
        mBottom?.let {
            it.animate().translationY(0f).setDuration(400).start()
            autoHideToolbar()
        }

        mToolbarShow?.dispose()

        // Sends -99056 once the 400 ms slide-in has had time to finish.
        mToolbarShow = PublishSubject.timer(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Long> {
                    override fun accept(t: Long?) {
                        getPlayer().onEvent(-99056)
                    }
                })
        // The top bar is handled last so hideTop can stop it with an early return.
        if (hideTop) return
        mTop?.visibility = View.VISIBLE
        mTop?.animate()?.setDuration(400)?.translationY(0f)?.start()
    }

    // keep the status button visible while accessibility services are on
    private fun hideStatusBtn() {
        // When accessibility is enabled the button stays visible instead of being hidden.
        var speakFlag = Util.isAccessibilityEnabled(WApplication.cContext);
        if(!speakFlag){
            mStatusBtn?.visibility = GONE

        }else{
            mStatusBtn?.visibility = VISIBLE
        }
    }

    /**
     * Hides the button, then drops the reference, so every later mStatusBtn?. call in this class
     * does nothing; listeners already set on the view remain.
     */
    fun disableStatusBtn() {
        hideStatusBtn()
        mStatusBtn = null
    }

    /**
     * Defaults to true, so the thin bar is never shown or hidden unless a caller clears this flag.
     */
    var hideBottomProgress = true

    fun updateBottomProgress(visibility: Int) {
        if (hideBottomProgress) return
        mProgressbar?.visibility = visibility
    }

    /**
     * Sends -99055 and cancels a pending show-finished notice, then slides the bottom bar down and
     * the top bar up by their own heights over 400 ms.
     */
    fun hideToolbar() {
        getPlayer().onEvent(-99055)
        mToolbarShow?.dispose()

        hideStatusBtn()
        LogUtil.d("mBottom ${mBottom?.translationY} mTop ${mTop?.translationY}")
        mBottom?.let {
            it.animate().translationY(it.height.toFloat()).setDuration(400).start()
        }
        mTop?.let {
            it.animate().translationY(-it.height.toFloat()).setDuration(400).start()
        }

        mToolbarHide?.dispose()
        // After the slide the bars become GONE, the thin bar takes their place, and -99057 is
        // sent.
        mToolbarHide = PublishSubject.timer(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Long> {
                    override fun accept(t: Long?) {
                        mBottom?.visibility = View.GONE
                        mTop?.visibility = View.GONE
                        updateBottomProgress(View.VISIBLE)
                        getPlayer().onEvent(-99057)
                    }
                })
    }

    override fun getView(): View {
        // Creates the view on first request; later calls return the same view.
        return mView ?: onCreateCoverView()
    }

    override fun displayName(): String {
        return "VideoControllerDisplay"
    }

    companion object {

        /**
         * Values up to 0 and values of 24 hours or more give "00:00". Examples: 65000 gives
         * "01:05", and 3725000 (3725 s) gives "1:02:05" because hours then lead without padding.
         */
        fun stringForTime(timeMs: Int): String? {
            if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
                return "00:00"
            }
            val totalSeconds: Int = timeMs / 1000
            val seconds: Int = totalSeconds % 60
            val minutes: Int = totalSeconds / 60 % 60
            val hours: Int = totalSeconds / 3600
            val mFormatBuilder = StringBuilder()
            // A new Formatter is built per call, and the default locale decides how the digits are
            // written.
            val mFormatter = Formatter(mFormatBuilder, Locale.getDefault())
            return if (hours > 0) {
                mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
            } else {
                mFormatter.format("%02d:%02d", minutes, seconds).toString()
            }
        }
    }

    /**
     * Both fields flip together in the status button's click handler, and isPlaying sets the
     * button's content description.
     */
    var hhcontent:String? = "暂停";
    var isPlaying:Boolean = true;
}
