/*
 * Player variant with gestures turned off, a simple controller and a loading display created with
 * an extra true flag; it always reports full screen and volume on. It exposes the controller's
 * status button and progress bar so a host can reach them, and both getters return null until
 * initDisplay has created the controller.
 */
package com.vellefen.international.video

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import com.vellefen.international.video.display.VideoControllerSimpleDisplay
import com.vellefen.international.video.display.VideoDisplayGroup
import com.vellefen.international.video.display.VideoEventEngine
import com.vellefen.international.video.display.VideoInfoDisplay
import com.vellefen.international.video.display.VideoLoadingDisplay
import com.vellefen.international.video.display.VideoTimeUpdateEngine

class PlayerPreviewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0) : AbsPlayer(context, attrs, defStyle) {

    /**
     * Copied into the controller only when initDisplay runs; changing it afterwards does not reach
     * the existing controller.
     */
    var gifvideo: Boolean = false
    private var controllerDisplay: VideoControllerSimpleDisplay? = null

    init {
        // Cleared at construction; this class has no onMeasure of its own, so whatever the flag
        // changes happens in the base player.
        enable_16_9 = false
    }

    override fun initDisplay(displayContainer: FrameLayout) {
        val videoDisplayGroup = VideoDisplayGroup(this, displayContainer)
        videoDisplayGroup.mGestureEnable = false
        controllerDisplay = VideoControllerSimpleDisplay(this)
        controllerDisplay?.gifvideo = gifvideo
        videoDisplayGroup.childDisplays.add(controllerDisplay!!)

        videoDisplayGroup.childDisplays.add(VideoTimeUpdateEngine(this))
        videoDisplayGroup.childDisplays.add(VideoLoadingDisplay(this, true))
        videoDisplayGroup.childDisplays.add(VideoInfoDisplay(this))
        videoDisplayGroup.childDisplays.add(VideoEventEngine(this))
        this.setVideoDisplay(videoDisplayGroup)
        videoDisplayGroup.onCreateCoverView()
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun hasVolume(): Boolean {
        return true
    }

    fun getStatusBtn(): ImageView? {
        return controllerDisplay?.statusBtn
    }

    fun getProgressbar(): ProgressBar? {
        return controllerDisplay?.progressbar
    }

}
