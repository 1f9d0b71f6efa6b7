package com.vellefen.international.video.display

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.vellefen.international.video.IPlayer

/**
 * A spinner in the middle of the video while it loads: from the start of preparing until it plays,
 * and while playback waits for data. large picks the big spinner, else the small one.
 */
class VideoLoadingDisplay @JvmOverloads constructor(player: IPlayer, private val large: Boolean = true) : AbsVideoDisplay(player) {

    private var mProgress: ProgressBar? = null

    override fun onCreateCoverView(): View {
        val progress = ProgressBar(player.context, null,
                if (large) android.R.attr.progressBarStyleLarge else android.R.attr.progressBarStyleSmall)
        progress.isIndeterminate = true
        progress.visibility = View.GONE
        rootContainer?.addView(progress, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        mProgress = progress
        return progress
    }

    override fun getView(): View = mProgress ?: onCreateCoverView()

    override fun event(eventCode: Int, bundle: Bundle) {
        when (eventCode) {
            -99031 -> mProgress?.visibility = if (bundle.getInt("int_data") == 4) View.VISIBLE else View.GONE
            -99014 -> when (bundle.getInt("int")) {
                BUFFERING_START -> mProgress?.visibility = View.VISIBLE
                BUFFERING_END -> mProgress?.visibility = View.GONE
            }
            -99007, -99016 -> mProgress?.visibility = View.GONE
        }
    }

    override fun displayName(): String = "VideoLoadingDisplay"

    companion object {
        private const val BUFFERING_START = 701
        private const val BUFFERING_END = 702
    }
}
