/*
 * Sets up a small inline player on top of AbsPlayer with a fixed stack of display layers: a cover,
 * a time-update engine, the small V2 controller, a loading overlay and an event engine.
 * initDisplay builds them into a VideoDisplayGroup, installs it as videoDisplay and creates the
 * cover view. The controller is kept in a field so that render can later hand it views that live
 * outside the player. It reports having volume and being full screen in every case.
 */
package com.vellefen.international.video

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.vellefen.international.model.sina.ActionLog
import com.vellefen.international.video.display.VideoControllerSmallV2Display
import com.vellefen.international.video.display.VideoDisplayGroup
import com.vellefen.international.video.display.VideoEventEngine
import com.vellefen.international.video.display.VideoLoadingDisplay
import com.vellefen.international.video.display.VideoSmallCoverDisplay
import com.vellefen.international.video.display.VideoTimeUpdateEngine

class PlayerSmallV2Impl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsPlayer(context, attrs, defStyleAttr) {

    private var controllerV2Display: VideoControllerSmallV2Display? = null

    init {
        // The init block runs after the AbsPlayer constructor has finished, so any read of this
        // flag during superclass construction still sees its earlier value.
        enable_16_9 = false
    }

    override fun hasVolume(): Boolean = true

    override fun isFullScreen(): Boolean = true

    override fun initDisplay(displayContainer: FrameLayout) {
        val videoDisplayGroup: VideoDisplayGroup = VideoDisplayGroup(this, displayContainer)
        videoDisplayGroup.childDisplays.add(VideoSmallCoverDisplay(this@PlayerSmallV2Impl, true))
        videoDisplayGroup.childDisplays.add(VideoTimeUpdateEngine(this@PlayerSmallV2Impl))
        controllerV2Display = VideoControllerSmallV2Display(this@PlayerSmallV2Impl)
        // The field was assigned on the line above, so this non-null assertion holds.
        videoDisplayGroup.childDisplays.add(controllerV2Display!!)
        videoDisplayGroup.childDisplays.add(VideoLoadingDisplay(this@PlayerSmallV2Impl, false))
        videoDisplayGroup.childDisplays.add(VideoEventEngine(this@PlayerSmallV2Impl))
        videoDisplay = videoDisplayGroup
        videoDisplayGroup.onCreateCoverView()
    }

    /**
     * Until initDisplay has created the controller, the safe call skips a null field and this does
     * nothing; null views are passed through unchanged.
     */
    fun render(group: ViewGroup?, seekBar: SeekBar?, playBtn: ImageView?, leftTime: TextView?) {
        controllerV2Display?.setRender(group, seekBar, playBtn, leftTime)
    }
    fun setActionLog(actionLog: ActionLog?) {
        this.mActionLog = actionLog
    }
}
