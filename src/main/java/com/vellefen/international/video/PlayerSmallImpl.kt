/*
 * Compact full-screen player fixed to a 9:16-only aspect mode, whose host supplies a details view
 * and a bottom bar through render. onEvent first lets the base handle each event, then shows,
 * hides or fades those two views. On one event it either posts a next-video event over EventBus or
 * replays. render must follow initDisplay for the seek bar, progress bar and time views to reach
 * the controller, and before render the event handling skips both views through safe calls.
 */
package com.vellefen.international.video

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import com.vellefen.international.model.sina.ActionLog
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.video.display.VideoControllerSmallDisplay
import com.vellefen.international.video.display.VideoDisplayGroupForAS
import com.vellefen.international.video.display.VideoEventEngine
import com.vellefen.international.video.display.VideoLoadingDisplay
import com.vellefen.international.video.display.VideoSmallCoverDisplay
import com.vellefen.international.video.display.VideoTimeUpdateEngine
import com.vellefen.international.video.render.RenderMeasure

import de.greenrobot.event.EventBus

class PlayerSmallImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0) : AbsPlayer(context, attrs, defStyle) {

    private var controllerDisplay: VideoControllerSmallDisplay? = null

    private var mDetailView: View? = null
    private var mBottomBar: View? = null
    /**
     * In the branch that restores the details view, chooses between posting to EventBus and
     * calling play(); set through setAutoNext.
     */
    private var autoNext = false

    init {
        enable_16_9 = false
    }

    override fun initDisplay(displayContainer: FrameLayout) {
        val videoDisplayGroup = VideoDisplayGroupForAS(this, displayContainer)
        videoDisplayGroup.childDisplays.add(VideoSmallCoverDisplay(this))
        videoDisplayGroup.childDisplays.add(VideoTimeUpdateEngine(this))
        controllerDisplay = VideoControllerSmallDisplay(this)
        videoDisplayGroup.childDisplays.add(controllerDisplay!!)
        videoDisplayGroup.childDisplays.add(VideoLoadingDisplay(this))
        videoDisplayGroup.childDisplays.add(VideoEventEngine(this))

        this.setVideoDisplay(videoDisplayGroup)
        videoDisplayGroup.onCreateCoverView()
    }


    override fun onEvent(event: Int, bundle: Bundle) {
        super.onEvent(event, bundle)
        when (event) {
            -99016 -> {
                // show the details again, then go to the next video or replay
                mDetailView?.visibility = View.VISIBLE
                mDetailView?.alpha = 1f
                mBottomBar?.visibility = View.GONE
                // With autoNext on and no DATA_VIDEO_OPENTAB string in the bundle, nothing is
                // posted and play() is not called either.
                if (autoNext) {
                    bundle.getString("DATA_VIDEO_OPENTAB")?.also {
                        EventBus.getDefault().post(EventKotlin.SmallVideoNextEvent(it))
                    }

                } else {
                    play()
                }
            }
            -99055 -> {
                // fade the details in and the bottom bar out
                mDetailView?.visibility = View.VISIBLE
                // The details view is made visible before its alpha animates, since a GONE view
                // would stay hidden; the bottom bar only fades to 0 and is not set GONE here.
                mDetailView?.animate()?.alpha(1f)?.setDuration(400)?.start()
                mBottomBar?.animate()?.alpha(0f)?.setDuration(400)?.start()

            }
            -99054 -> {
                // fade the bottom bar in and the details out
                mBottomBar?.visibility = View.VISIBLE
                // Likewise the details view ends at alpha 0 but stays VISIBLE, so it still takes
                // layout space.
                mDetailView?.animate()?.alpha(0f)?.setDuration(400)?.start()
                mBottomBar?.animate()?.alpha(1f)?.setDuration(400)?.start()

            }
            -99056 -> {
                mDetailView?.visibility = View.GONE
            }
            -99057 -> {
                mBottomBar?.visibility = View.GONE
            }
            -99001 -> {
                // Instantly restores the details-shown state with no animation, the same view
                // changes the first branch makes.
                mDetailView?.alpha = 1f
                mDetailView?.visibility = View.VISIBLE
                mBottomBar?.visibility = View.GONE
            }
        }
    }

    fun render(detailView: View,
               bottomBar: View,
               progressbar: ProgressBar,
               seekBar: SeekBar?,
               currentTime: TextView,
               totalTime: TextView) {
        mDetailView = detailView
        mBottomBar = bottomBar
        // The views are stored even if the controller is still null, but the seek bar, progress
        // bar and time views are passed on only when initDisplay has already run.
        controllerDisplay?.setRender(seekBar, progressbar, currentTime, totalTime)

    }

    override fun getAspectRadio(): RenderMeasure.AspectRatio {
        return RenderMeasure.AspectRatio.AspectRatio_9_16_ONLY_EXACTLY
    }

    override fun hasVolume(): Boolean {
        return true
    }

    fun setAutoNext(autoNext: Boolean) {
        this.autoNext = autoNext
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    fun setActionLog(mActionLog: ActionLog?) {
        // Forwards to the base setter; null is passed through unchanged.
        super.setMActionLog(mActionLog)
    }

}
