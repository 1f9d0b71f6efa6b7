/*
 * Puts a dimmed replay layer into the player's root container, built once on the first getView and
 * hidden until the player's -99016 event; its button hands the replay on to the player.
 */
package com.vellefen.international.video.display

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.sina.weibocare.R
import com.vellefen.international.video.IPlayer

/**
 * When the video ends: a dimmed screen with a replay button, which plays it again from the start.
 * It goes away when the video is bound again or starts.
 */
class VideoCompleteDisplay(player: IPlayer) : AbsVideoDisplay(player) {

    private var mLayer: FrameLayout? = null

    override fun onCreateCoverView(): View {
        val context = player.context
        val size = (56 * context.resources.displayMetrics.density).toInt()
        val layer = FrameLayout(context).apply {
            setBackgroundColor(Color.argb(0x66, 0, 0, 0))
            visibility = View.GONE
            // Clickable so taps on the dimmed area are consumed here instead of reaching the views
            // below it.
            isClickable = true
        }
        val replay = ImageView(context).apply {
            setImageResource(R.drawable.ic_video_replay)
            contentDescription = "重播"
            setOnClickListener {
                layer.visibility = View.GONE
                // -99053 goes out before play(): VideoEventEngine takes that code as a tap on play
                // and clears the paused-by-hand mark for this video.
                player.onEvent(-99053)
                player.play()
            }
        }
        layer.addView(replay, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        // With no root container yet, the layer is still kept and returned, just not attached.
        rootContainer?.addView(layer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))
        mLayer = layer
        return layer
    }

    override fun getView(): View = mLayer ?: onCreateCoverView()

    override fun event(eventCode: Int, bundle: Bundle) {
        when (eventCode) {
            -99016 -> mLayer?.visibility = View.VISIBLE
            -99001, -99004, -99007 -> mLayer?.visibility = View.GONE
        }
    }

    override fun displayName(): String = "VideoCompleteDisplay"
}
