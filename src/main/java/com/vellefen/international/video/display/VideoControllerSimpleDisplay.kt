/*
 * Compact inline controller that inflates a status (play) button and a progress bar into the root
 * container and updates them from player events. Progress events scale the last buffer percentage
 * onto the duration to fill the secondary progress. A tap on a playing video opens full screen.
 * Otherwise it sends -99053 and starts playback, and gifvideo turns taps off. click2Play1 checks
 * the network first: with no connection it plays only a cached file, and on mobile data it asks
 * once before going full screen.
 */
package com.vellefen.international.video.display

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.zalsabex.loader.OnSkinDialogShowListener
import com.vellefen.international.WApplication
import com.vellefen.international.manager.StatusOfflineManager
import com.vellefen.international.utility.FileUtil
import com.vellefen.international.utility.LogUtil
import com.vellefen.international.utility.TouchExplorationEnabled
import com.vellefen.international.video.IPlayer
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer

open class VideoControllerSimpleDisplay(player: IPlayer) : AbsVideoDisplay(player) {

    private var mView: View? = null
    /**
     * Readable from outside but set only in onCreateCoverView.
     */
    var statusBtn: ImageView? = null
        private set

    var progressbar: ProgressBar? = null
        private set
    /**
     * When true, onSingleTapUp returns false before doing anything.
     */
    var gifvideo: Boolean = false
    var hasCompleteDisplay: Boolean = false

    /**
     * Buffer percentage, 0 to 100, set by -99012 and reset to 0 on -99001.
     */
    private var mBufferPercentage: Int = 0

    init {
        setMGestureEnable(true)
    }

    override fun event(eventCode: Int, bundle: Bundle) {
        when (eventCode) {
            -99007 ->
                resetTopBottom()
            -99001 -> {
                mBufferPercentage = 0
                resetTopBottom()
            }
            -99052 -> {
                // A missing message ends handling, and no toast is shown until the view exists.
                val msg = bundle.getString("str_data") ?: return
                mView?.context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
            }
            -99012 ->    //更新缓冲
                mBufferPercentage = bundle.getInt("int")
            -99019 -> {   //更新进度
                // A missing array counts as zero progress. The first two elements are read as
                // current position and duration.
                val position = bundle.getIntArray("int_data") ?: intArrayOf(0, 0)
                val curr = position[0]
                val total = position[1]
                updateUI(curr, total)
            }
            -99016 -> {
                if (hasCompleteDisplay) {
                    statusBtn?.visibility = View.GONE
                }
            }
            -99014 -> {
                LogUtil.d("others")
            }
            -99031 -> {   //更新开始按钮
                val stateType = bundle.getInt("int_data")
                // The button shows only for states 1 and 3 and is hidden for every other state.
                val visible: Boolean = stateType == 1 ||
                        stateType == 3
                statusBtn?.visibility = if (visible)
                    View.VISIBLE
                else
                    View.GONE
            }
        }
    }

    private fun resetTopBottom() {
        statusBtn?.visibility = View.VISIBLE
    }

    private fun updateUI(curr: Int, duration: Int) {
        // For example, a buffer of 40 with a duration of 60000 gives 0.4 × 60000 = 24000 as the
        // secondary progress.
        val secondaryProgress = mBufferPercentage * 1f / 100 * duration
        progressbar?.max = duration
        progressbar?.progress = curr
        progressbar?.secondaryProgress = secondaryProgress.toInt()
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        LogUtil.d("onSingleTapUp")
        if (gifvideo)
            return false
        if (player.isPlaying) {
            player.openFullScreen(1)
        } else {
            player.onEvent(-99053)
            click2Play()
        }
        return super.onSingleTapUp(e)
    }

    override fun onCreateCoverView(): View {
        // With a non-null root, View.inflate attaches the layout and returns the root, so the
        // lookups below search the whole container.
        val view = View.inflate(player.getContext(), R.layout.layout_controller_simple_display, rootContainer as ViewGroup)
        statusBtn = view.findViewById(R.id.controller_status)
        progressbar = view.findViewById(R.id.controller_progressbar)
        mView = view
        statusBtn?.let {
            it.setOnClickListener {
                player.onEvent(-99053)
                click2Play()
            }
        }
        TouchExplorationEnabled(statusBtn)
        return mView!!
    }

    override fun getView(): View {
        // Builds the cover view lazily the first time it is asked for.
        return mView ?: onCreateCoverView()
    }


    /**
     * Same branching as a tap, but the not-playing case goes through click2Play1.
     */
    fun playvideo() {
        if (player.isPlaying) {
            player.openFullScreen(1)
        } else {
            player.onEvent(-99053)
            click2Play1()
        }
    }

    fun click2Play1() {
        if (WApplication.isIsNetWorkAvailable()) {
            // The flag is a static on JCVideoPlayer, so once one confirmation is accepted, every
            // player in the process skips the dialog.
            if (!JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED && !WApplication.isIsWiFiUsed()) {
                showWifiDialog1()
            } else {
                // A paused video resumes. Otherwise full screen is opened.
                if (player.isPause) {
                    player.resumeByClick()
                } else {
                    player.openFullScreen(1)
                }
            }
        } else {
            val videoId = player.videoId
            // Offline, it plays only if a cached file exists at the generated path. If not,
            // nothing happens.
            if (videoId != null && FileUtil.fileExist(StatusOfflineManager.generateVideoCachePath(videoId))) {
                player.play()
            }
        }
    }

    private fun showWifiDialog1() {
        val builder = EasyDialog.Builder(player.getContext())
        builder.content("WiFi断开了！要用流量继续播放吗？")
                .positiveText(com.sina.weibocare.R.string.tips_not_wifi_confirm)
                .onPositive { dialog, which ->
                    dialog.dismiss()
                    player.openFullScreen(1)
                    // Only the confirm button sets the flag. Cancelling just closes the dialog, so
                    // it will be asked again.
                    JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true
                }
                .negativeText(com.sina.weibocare.R.string.tips_not_wifi_cancel)
                .onNegative { dialog, which -> dialog.dismiss() }
                .showListener(OnSkinDialogShowListener())
                .show()
    }


    override fun displayName(): String {
        return "VideoControllerSimpleDisplay"
    }

}
