/*
 * Standard player that wires a fixed set of displays into one group: cover, gestures, time
 * updates, a full controller, loading, completion, sound and an event engine. It overrides nothing
 * else, so sizing, volume and full-screen answers stay with the base player.
 */
package com.vellefen.international.video

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.vellefen.international.video.display.VideoCompleteDisplay
import com.vellefen.international.video.display.VideoControllerDisplay
import com.vellefen.international.video.display.VideoCoverDisplay
import com.vellefen.international.video.display.VideoDisplayGroup
import com.vellefen.international.video.display.VideoEventEngine
import com.vellefen.international.video.display.VideoGestureDisplay
import com.vellefen.international.video.display.VideoLoadingDisplay
import com.vellefen.international.video.display.VideoSoundDisplay
import com.vellefen.international.video.display.VideoTimeUpdateEngine

class PlayerSimpleImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0) : AbsPlayer(context, attrs, defStyle) {

    override fun initDisplay(displayContainer: FrameLayout) {
        val videoDisplayGroup = VideoDisplayGroup(this, displayContainer)
        // Built without a blur container, unlike the funny and recommend players, which pass one
        // in.
        videoDisplayGroup.childDisplays.add(VideoCoverDisplay(this))
        videoDisplayGroup.childDisplays.add(VideoGestureDisplay(this))
        videoDisplayGroup.childDisplays.add(VideoTimeUpdateEngine(this))

        videoDisplayGroup.childDisplays.add(
                VideoControllerDisplay(this).apply {
                    hasCompleteDisplay = true
                })
        videoDisplayGroup.childDisplays.add(VideoLoadingDisplay(this))
        videoDisplayGroup.childDisplays.add(VideoCompleteDisplay(this))

        videoDisplayGroup.childDisplays.add(VideoSoundDisplay(this))

        videoDisplayGroup.childDisplays.add(VideoEventEngine(this))
        // The group is handed to the player before onCreateCoverView runs, the same order every
        // player here uses.
        this.setVideoDisplay(videoDisplayGroup)
        videoDisplayGroup.onCreateCoverView()
    }


}
