/*
 * Video player view that sizes itself from the video's pixel dimensions. setUp reads a
 * width/height pair from the bundle and shows the blur container only for portrait or square
 * videos. It then runs the base setup, and findDestSize picks either the base 16:9 layout or a
 * height-to-width ratio, which onMeasure applies. initDisplay builds the display stack and stores
 * the blur container and cover display in protected fields, which PlayerRecommendImpl also fills.
 * setUp reaches blurContainer through a safe call, so the visibility change does nothing if
 * initDisplay has not run yet.
 */
package com.vellefen.international.video

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.sina.weibocare.R
import com.vellefen.international.model.sina.Status
import com.vellefen.international.utility.LogUtil
import com.vellefen.international.video.display.VideoCompleteDisplay
import com.vellefen.international.video.display.VideoControllerSimpleDisplay
import com.vellefen.international.video.display.VideoCoverDisplay
import com.vellefen.international.video.display.VideoDisplayGroup
import com.vellefen.international.video.display.VideoInfoDisplay
import com.vellefen.international.video.display.VideoLoadingDisplay
import com.vellefen.international.video.display.VideoSoundDisplay
import com.vellefen.international.video.display.VideoTimeUpdateEngine

open class PlayerFunnyImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0) : AbsPlayer(context, attrs, defStyle) {

    protected var videoCoverDisplay: VideoCoverDisplay? = null

    /**
     * Height divided by width, used by onMeasure when enable_16_9 is false; findDestSize resets it
     * to 1 on each call and never sets it above 1.
     */
    var radio_h_w: Float = 1f
    protected var blurContainer: FrameLayout? = null

    override fun getLayoutId(): Int {
        return R.layout.video_funny
    }

    override fun setUp(videoData: Bundle, status: Status) {
        // A missing array falls back to 0x0. That hides the blur container (0 >= 0) and leaves the
        // 16:9 layout on.
        val wh = videoData.getIntArray("DATA_VIDEO_ARRAY_SIZE") ?: intArrayOf(0, 0)
        val w = wh[0]
        val h = wh[1]
        blurContainer?.visibility = if (w >= h) View.GONE else View.VISIBLE

        super.setUp(videoData, status)
        findDestSize(w, h)
    }

    private fun findDestSize(w: Int, h: Int) {
        LogUtil.d("$w, $h")
        // Both flags are reset first, so a reused view does not keep the previous video's sizing;
        // a 0 in either dimension keeps these defaults.
        enable_16_9 = true
        radio_h_w = 1f
        if (w == 0 || h == 0) {
            return
        }
        // wide enough for 16:9, keep the default layout
        if (9f * w / 16 >= h) return
        // Reached only when the video is taller than 16:9 allows. For example, 1000x800 gives
        // 562.5 < 800, so the ratio becomes 0.8, while 500x1000 is portrait and gets a square 1.
        enable_16_9 = false
        radio_h_w = if (h >= w) 1f else h.toFloat() / w.toFloat()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (enable_16_9) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        // Height is forced to an exact fraction of the offered width, ignoring the parent's height
        // limit; for example, width 1080 at ratio 0.8 gives 864, truncated by toInt.
        val height = (radio_h_w * parentWidth).toInt()
        val heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun initDisplay(displayContainer: FrameLayout) {
        val videoDisplayGroup = VideoDisplayGroup(this, displayContainer)
        blurContainer = findViewById(R.id.display_blur_container)
        videoCoverDisplay = VideoCoverDisplay(this, blurContainer)
        videoDisplayGroup.childDisplays.add(videoCoverDisplay!!)
        videoDisplayGroup.childDisplays.add(
                VideoControllerSimpleDisplay(this).apply {
                    hasCompleteDisplay = true
                })
        videoDisplayGroup.childDisplays.add(VideoTimeUpdateEngine(this))
        videoDisplayGroup.childDisplays.add(VideoLoadingDisplay(this))
        videoDisplayGroup.childDisplays.add(VideoCompleteDisplay(this))
        videoDisplayGroup.childDisplays.add(VideoSoundDisplay(this))
        videoDisplayGroup.childDisplays.add(VideoInfoDisplay(this))
        this.setVideoDisplay(videoDisplayGroup)
        videoDisplayGroup.onCreateCoverView()
    }

}
