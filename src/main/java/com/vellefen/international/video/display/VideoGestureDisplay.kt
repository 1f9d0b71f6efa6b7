/*
 * Turns the drags the display group passes on into seek, brightness or volume changes. onDown
 * clears the mode, and the first onScroll past the slop picks a mode and records the starting
 * values. Later scrolls work from the total offset since the down event, and onEndGesture applies
 * a seek and hides the tip, the one view this layer adds to the root container.
 */
package com.vellefen.international.video.display

import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import fm.jiecao.jcvideoplayer_lib.JCUtils
import com.vellefen.international.video.IPlayer
import kotlin.math.abs

/**
 * Full-screen drags: sideways seeks (the new time shows while dragging and is applied when the
 * finger lifts), up and down on the left half sets the screen brightness, on the right half the
 * volume.
 */
class VideoGestureDisplay(player: IPlayer) : AbsVideoDisplay(player) {

    private enum class Mode { NONE, SEEK, BRIGHTNESS, VOLUME }

    private var mTip: TextView? = null
    private var mode = Mode.NONE
    /**
     * Last computed seek time in ms, applied only in onEndGesture, so the video does not jump
     * while dragging.
     */
    private var seekTarget = 0
    private var startPosition = 0
    private var startVolume = 0
    private var startBrightness = 0.5f

    init {
        // Makes the group pass this layer its touches; onDown returns it to claim the gesture.
        mGestureEnable = true
    }

    override fun onCreateCoverView(): View {
        val context = player.context
        val pad = (10 * context.resources.displayMetrics.density).toInt()
        val tip = TextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setBackgroundColor(Color.argb(0x99, 0, 0, 0))
            setPadding(pad, pad / 2, pad, pad / 2)
            visibility = View.GONE
        }
        rootContainer?.addView(tip, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        mTip = tip
        return tip
    }

    override fun getView(): View = mTip ?: onCreateCoverView()

    override fun event(eventCode: Int, bundle: Bundle) {
    }

    override fun onDown(e: MotionEvent?): Boolean {
        mode = Mode.NONE
        return mGestureEnable
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        if (e1 == null || e2 == null) return false
        val width = rootContainer?.width ?: return false
        val height = rootContainer?.height ?: return false
        if (width <= 0 || height <= 0) return false
        val dx = e2.x - e1.x
        val dy = e2.y - e1.y
        if (mode == Mode.NONE) {
            // Moves under 24 px in both directions are not yet a gesture; mode stays NONE and the
            // next scroll tries again.
            if (abs(dx) < TOUCH_SLOP && abs(dy) < TOUCH_SLOP) return false
            mode = when {
                // Horizontal wins ties; a video of unknown length (duration 0) cannot be seeked,
                // so the drag is refused with mode still NONE.
                abs(dx) >= abs(dy) -> if (player.duration > 0) Mode.SEEK else return false
                e1.x < width / 2f -> Mode.BRIGHTNESS
                else -> Mode.VOLUME
            }
            // Read once when the mode is chosen, so each step scales the whole drag from e1
            // instead of adding up deltas.
            startPosition = player.currentPosition
            startVolume = audioManager().getStreamVolume(AudioManager.STREAM_MUSIC)
            startBrightness = currentBrightness()
        }
        when (mode) {
            Mode.SEEK -> {
                val duration = player.duration
                // A drag across the full width moves by the whole duration: at 30000 of 60000 ms,
                // dx of half the width gives 60000, clamped to the duration.
                seekTarget = (startPosition + dx / width * duration).toInt().coerceIn(0, duration)
                showTip(JCUtils.stringForTime(seekTarget.toLong()) + " / " + JCUtils.stringForTime(duration.toLong()))
            }
            Mode.VOLUME -> {
                val manager = audioManager()
                val max = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                // Dragging up (negative dy) raises the volume: with max 15 and start 5, half the
                // height up gives 12.5, truncated to 12.
                val volume = (startVolume - dy / height * max).toInt().coerceIn(0, max)
                manager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
                showTip("音量 ${if (max > 0) volume * 100 / max else 0}%")
            }
            Mode.BRIGHTNESS -> {
                // Up raises it; the full height spans the whole range, clamped to 0.01..1.
                val brightness = (startBrightness - dy / height).coerceIn(0.01f, 1f)
                JCUtils.scanForActivity(player.context)?.window?.let { window ->
                    window.attributes = window.attributes.apply { screenBrightness = brightness }
                }
                showTip("亮度 ${(brightness * 100).toInt()}%")
            }
            Mode.NONE -> return false
        }
        return true
    }

    override fun onEndGesture(e: MotionEvent?) {
        if (mode == Mode.SEEK) {
            player.seekTo(seekTarget)
        }
        mode = Mode.NONE
        mTip?.visibility = View.GONE
    }

    private fun showTip(text: String) {
        mTip?.text = text
        mTip?.visibility = View.VISIBLE
    }

    private fun audioManager(): AudioManager =
            player.context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private fun currentBrightness(): Float {
        // A negative screenBrightness means the window follows the system setting, so the drag
        // starts from 0.5.
        val set = JCUtils.scanForActivity(player.context)?.window?.attributes?.screenBrightness ?: -1f
        return if (set >= 0) set else 0.5f
    }

    override fun displayName(): String = "VideoGestureDisplay"

    companion object {
        private const val TOUCH_SLOP = 24f
    }
}
