package com.vellefen.international.video.display

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.sina.weibocare.R
import com.vellefen.international.utility.Utils
import com.vellefen.international.video.IPlayer

/**
 * The video's facts over its cover while it is not playing: how often it was watched (bottom left)
 * and how long it is (bottom right). Hidden from the moment it loads until it stops or ends.
 */
class VideoInfoDisplay(player: IPlayer) : AbsVideoDisplay(player) {

    private var mWatch: TextView? = null
    private var mDuration: TextView? = null

    override fun onCreateCoverView(): View {
        val watch = label(Gravity.BOTTOM or Gravity.START)
        val duration = label(Gravity.BOTTOM or Gravity.END)
        mWatch = watch
        mDuration = duration
        return duration
    }

    private fun label(gravity: Int): TextView {
        val context = player.context
        val pad = (6 * context.resources.displayMetrics.density).toInt()
        return TextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setShadowLayer(2f, 0f, 1f, Color.BLACK)
            setPadding(pad, pad, pad, pad)
            visibility = View.GONE
            rootContainer?.addView(this, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, gravity))
        }
    }

    override fun getView(): View = mDuration ?: onCreateCoverView()

    override fun event(eventCode: Int, bundle: Bundle) {
        when (eventCode) {
            -99001 -> {
                val watchCount = bundle.getLong("DATA_VIDEO_LONG_WATCH", 0)
                mWatch?.text = if (watchCount > 0)
                    Utils.showNumber(watchCount) + player.context.getString(R.string.meida_play_text) else ""
                mDuration?.text = bundle.getString("DATA_VIDEO_DURATION").orEmpty()
                show(true)
            }
            -99031 -> if (bundle.getInt("int_data") != 1) show(false)
            -99007, -99016 -> show(true)
        }
    }

    private fun show(visible: Boolean) {
        listOf(mWatch, mDuration).forEach {
            it?.visibility = if (visible && !it?.text.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun displayName(): String = "VideoInfoDisplay"
}
