package com.vellefen.international.video.display

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.sina.weibocare.R
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.video.IPlayer

/**
 * A sound switch in the corner while the video plays. It turns the timeline's sound setting on or
 * off (every inline video follows it) and applies it to the video at once.
 */
class VideoSoundDisplay(player: IPlayer) : AbsVideoDisplay(player) {

    private var mButton: ImageView? = null

    override fun onCreateCoverView(): View {
        val context = player.context
        val size = (36 * context.resources.displayMetrics.density).toInt()
        val pad = (8 * context.resources.displayMetrics.density).toInt()
        val button = ImageView(context).apply {
            setPadding(pad, pad, pad, pad)
            visibility = View.GONE
            setOnClickListener {
                val disabled = Setting.getInstance().loadBoolean(KEY_VOLUME_DISABLE)
                Setting.getInstance().saveBoolean(KEY_VOLUME_DISABLE, !disabled)
                player.changeVolume()
                updateIcon()
            }
        }
        rootContainer?.addView(button, FrameLayout.LayoutParams(size, size, Gravity.BOTTOM or Gravity.END))
        mButton = button
        updateIcon()
        return button
    }

    private fun updateIcon() {
        val on = player.hasVolume()
        mButton?.setImageResource(if (on) R.drawable.ic_sound_on else R.drawable.ic_sound_off)
        mButton?.contentDescription = if (on) "关闭声音" else "开启声音"
    }

    override fun getView(): View = mButton ?: onCreateCoverView()

    override fun disable() {
        super.disable()
        mButton?.visibility = View.GONE
    }

    override fun event(eventCode: Int, bundle: Bundle) {
        when (eventCode) {
            -99031 -> {
                updateIcon()
                mButton?.visibility = if (bundle.getInt("int_data") == 2) View.VISIBLE else View.GONE
            }
        }
    }

    override fun displayName(): String = "VideoSoundDisplay"

    companion object {
        private const val KEY_VOLUME_DISABLE = "BOOL_JC_VIDEO_TIMELINE_VOLUME_DISABLE"
    }
}
