/*
 * Sets up a timeline player on top of AbsPlayer with a cover, a simple controller, a time-update
 * engine, a loading overlay, a sound layer, an info layer and an event engine. All of them go into
 * one VideoDisplayGroup, which becomes videoDisplay once the background is set to black. The
 * controller and sound layers are kept in fields so callers can start playback or drop the sound
 * layer afterwards. Both public methods do nothing if called before initDisplay has filled those
 * fields.
 */
package com.vellefen.international.video

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout

import com.vellefen.international.video.display.VideoControllerSimpleDisplay
import com.vellefen.international.video.display.VideoCoverDisplay
import com.vellefen.international.video.display.VideoDisplayGroup
import com.vellefen.international.video.display.VideoEventEngine
import com.vellefen.international.video.display.VideoInfoDisplay
import com.vellefen.international.video.display.VideoLoadingDisplay
import com.vellefen.international.video.display.VideoSoundDisplay
import com.vellefen.international.video.display.VideoTimeUpdateEngine

class PlayerTimelineImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsPlayer(context, attrs, defStyleAttr) {

    private var videoControllerSimpleDisplay: VideoControllerSimpleDisplay? = null
    private var videoSoundDisplay: VideoSoundDisplay? = null

    override fun initDisplay(displayContainer: FrameLayout) {
        val videoDisplayGroup: VideoDisplayGroup = VideoDisplayGroup(this, displayContainer)
        videoDisplayGroup.childDisplays.add(VideoCoverDisplay(this@PlayerTimelineImpl))
        videoControllerSimpleDisplay = VideoControllerSimpleDisplay(this@PlayerTimelineImpl)
        videoDisplayGroup.childDisplays.add(videoControllerSimpleDisplay!!)
        videoDisplayGroup.childDisplays.add(VideoTimeUpdateEngine(this@PlayerTimelineImpl))
        videoDisplayGroup.childDisplays.add(VideoLoadingDisplay(this@PlayerTimelineImpl, false))
        videoSoundDisplay = VideoSoundDisplay(this@PlayerTimelineImpl)
        videoDisplayGroup.childDisplays.add(videoSoundDisplay!!)
        videoDisplayGroup.childDisplays.add(VideoInfoDisplay(this@PlayerTimelineImpl))
        videoDisplayGroup.childDisplays.add(VideoEventEngine(this@PlayerTimelineImpl))
        // Black fills any area the video does not cover.
        setBackgroundColor(Color.BLACK)
        videoDisplay = videoDisplayGroup
        videoDisplayGroup.onCreateCoverView()
    }

    /**
     * Takes the sound layer out of the group's child list and then calls its disable. If
     * videoDisplay is not a VideoDisplayGroup, the cast gives null and only disable runs.
     */
    fun disableSoundDisplay() {
        videoSoundDisplay?.apply {
            (videoDisplay as? VideoDisplayGroup)?.childDisplays?.remove(this)
            disable()
        }
    }

    /**
     * Forwards to the simple controller; does nothing before initDisplay.
     */
    fun playVideo() {
        videoControllerSimpleDisplay?.playvideo()
    }

}
