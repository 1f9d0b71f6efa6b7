/*
 * Recommendation player that keeps the parent's size handling, where setUp and onMeasure derive
 * the view height from the video dimensions, and swaps only the display stack and the volume rule.
 * Its stack uses the full controller with its top part hidden, adds an event engine and leaves out
 * the sound display.
 */
package com.vellefen.international.video

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.sina.weibocare.R
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.video.display.VideoCompleteDisplay
import com.vellefen.international.video.display.VideoControllerDisplay
import com.vellefen.international.video.display.VideoCoverDisplay
import com.vellefen.international.video.display.VideoDisplayGroup
import com.vellefen.international.video.display.VideoEventEngine
import com.vellefen.international.video.display.VideoInfoDisplay
import com.vellefen.international.video.display.VideoLoadingDisplay
import com.vellefen.international.video.display.VideoTimeUpdateEngine

/**
 * 推荐视频播放器
 */
class PlayerRecommendImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0) : PlayerFunnyImpl(context, attrs, defStyle) {

    override fun initDisplay(displayContainer: FrameLayout) {
        val videoDisplayGroup = VideoDisplayGroup(this, displayContainer)
        // These protected fields are set here because this override replaces the parent's
        // initDisplay, and the inherited setUp toggles blurContainer's visibility.
        blurContainer = findViewById(R.id.display_blur_container)
        videoCoverDisplay = VideoCoverDisplay(this, blurContainer)
        videoDisplayGroup.childDisplays.add(videoCoverDisplay!!)
        videoDisplayGroup.childDisplays.add(
                VideoControllerDisplay(this).apply {
                    hasCompleteDisplay = true
                    hideTop = true
                })
        videoDisplayGroup.childDisplays.add(VideoTimeUpdateEngine(this))
        videoDisplayGroup.childDisplays.add(VideoLoadingDisplay(this))
        videoDisplayGroup.childDisplays.add(VideoCompleteDisplay(this))
        videoDisplayGroup.childDisplays.add(VideoInfoDisplay(this))
        videoDisplayGroup.childDisplays.add(VideoEventEngine(this))
        this.setVideoDisplay(videoDisplayGroup)
        videoDisplayGroup.onCreateCoverView()
    }

    override fun hasVolume(): Boolean {
        // Read from the settings on every call rather than cached, so a changed setting applies to
        // the next check; a stored true turns volume off.
        return !Setting.getInstance().loadBoolean("BOOL_JC_VIDEO_TIMELINE_VOLUME_DISABLE")
    }
}
