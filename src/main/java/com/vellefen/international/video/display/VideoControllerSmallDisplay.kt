/*
 * Wraps a VideoControllerDisplay built on the small-controller layout and forwards most of its
 * work to that inner controller: cover view creation, player events, long presses and seek bar
 * callbacks. It keeps tap handling for itself, so a tap resumes a paused player and otherwise goes
 * to the inner controller. The init block must set the layout and switch off the inner
 * controller's own gestures before onCreateCoverView inflates. Callers can then hand in external
 * seek bar, progress and time views through setRender.
 */
package com.vellefen.international.video.display

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import com.lib.weico.UmengAgent
import com.sina.weibocare.R
import com.vellefen.international.WApplication
import com.vellefen.international.video.IPlayer

/**
 * The inner controller can be supplied by the caller; by default a new one is bound to the same
 * player.
 */
class VideoControllerSmallDisplay(player: IPlayer,
    private val controllerDisplay : VideoControllerDisplay = VideoControllerDisplay(player)
                                 ) : AbsVideoDisplay(player), IVideoDisplay, SeekBar.OnSeekBarChangeListener {

    private var mView : View? = null

    override fun onCreateCoverView() : View {
        // The container is copied first so the inner controller inflates against this display's
        // root.
        controllerDisplay.rootContainer = rootContainer
        mView = controllerDisplay.onCreateCoverView()
        // Right after inflation the bottom bar loses its padding and the progress starts at 0;
        // both calls tolerate a layout without a bottom bar.
        controllerDisplay.mBottom?.setPadding(0, 0, 0, 0)
        controllerDisplay.updateBottomProgress(0)
        mView?.apply {
            findViewById<View>(R.id.action_video_float_window)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    player.openSmallFloat()
                }
            })
            findViewById<View>(R.id.action_video_touping)?.setOnClickListener {
                // The current URL is stored in an app-wide field before the click is sent as an
                // analytics event.
                WApplication.currentLeVideoUrl = player.videoUrl
                UmengAgent.onEvent(WApplication.cContext, "touping_click", "小视频流")
            }
        }
        return mView!!
    }

    init {
        // Only this wrapper handles gestures, so the inner controller's are disabled to avoid
        // handling each touch twice.
        mGestureEnable = true
        controllerDisplay.setMGestureEnable(false)
        controllerDisplay.layoutId = R.layout.layout_controller_small_display
    }

    override fun onSingleTapUp(e : MotionEvent) : Boolean {
        // A tap on a paused player resumes it; in any other state the inner controller gets the
        // tap.
        if (player.isPause) {
            player.resumeByClick()
        } else {
            controllerDisplay.onSingleTapUp(e)
        }
        return super.onSingleTapUp(e)
    }

    override fun event(eventCode : Int, bundle : Bundle) {
        controllerDisplay.event(eventCode, bundle)
    }

    override fun getView() : View {
        return controllerDisplay.view
    }

    fun setRender(seekBar : SeekBar?, progressbar : ProgressBar?, currentTime : TextView?, totalTime : TextView?) {
        controllerDisplay.mSeekbar = seekBar
        // The inner controller, not this wrapper, becomes the seek bar's listener, so it gets the
        // seek callbacks directly.
        seekBar?.apply {
            setOnSeekBarChangeListener(controllerDisplay)
        }
        controllerDisplay.mProgressbar = progressbar
        controllerDisplay.mCurrentTime = currentTime
        controllerDisplay.mTotalTime = totalTime
    }

    override fun onDown(e : MotionEvent) : Boolean {
        // The result is mGestureEnable, which init sets to true, so the gesture is accepted here.
        return mGestureEnable
    }

    override fun onScroll(e1 : MotionEvent?, e2 : MotionEvent?, distanceX : Float, distanceY : Float) : Boolean {
        // Scrolls are never consumed by this display.
        return false
    }

    override fun onLongPress(e : MotionEvent?) {
        controllerDisplay.onLongPress(e)
    }

    override fun onEndGesture(e : MotionEvent?) {
    }

    override fun onEvent(eventCode : Int, bundle : Bundle?) {
        super.onEvent(eventCode, bundle)
    }

    override fun onProgressChanged(seekBar : SeekBar?, progress : Int, fromUser : Boolean) {
        controllerDisplay.onProgressChanged(seekBar, progress, fromUser)
    }

    override fun onStartTrackingTouch(seekBar : SeekBar?) {
        controllerDisplay.onStartTrackingTouch(seekBar)
    }

    override fun onStopTrackingTouch(seekBar : SeekBar?) {
        controllerDisplay.onStopTrackingTouch(seekBar)
    }

    override fun displayName() : String {
        return "VideoControllerSmallDisplay"
    }
}
