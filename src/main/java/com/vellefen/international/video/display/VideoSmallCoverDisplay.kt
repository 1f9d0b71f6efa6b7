package com.vellefen.international.video.display

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.vellefen.international.utility.with
import com.vellefen.international.video.IPlayer
import com.vellefen.international.video.VellefenVideoMediaManager
import kotlin.math.abs

/**
 * The cover of a small (portrait, full-screen) video until its first frame shows, and again when
 * it stops. fullCrop fills the screen with any cover; otherwise only a 9:16 video's cover fills it
 * (as its picture will) and others are shown whole.
 */
class VideoSmallCoverDisplay @JvmOverloads constructor(player: IPlayer, private val fullCrop: Boolean = false) : AbsVideoDisplay(player) {

    private var mCover: ImageView? = null

    override fun onCreateCoverView(): View {
        val cover = ImageView(player.context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        rootContainer?.addView(cover, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))
        mCover = cover
        return cover
    }

    override fun getView(): View = mCover ?: onCreateCoverView()

    override fun event(eventCode: Int, bundle: Bundle) {
        val cover = mCover ?: return
        when (eventCode) {
            -99001 -> {
                val size = bundle.getIntArray("DATA_VIDEO_ARRAY_SIZE")
                val tall = size != null && size.size > 1 && size[0] > 0 &&
                        abs(size[1].toFloat() / size[0] - 16f / 9f) < 0.05f * 16f / 9f
                cover.scaleType = if (fullCrop || tall) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
                cover.setImageDrawable(null)
                bundle.getString("DATA_VIDEO_COVER")?.let { with(player.context).load(it).into(cover) }
                cover.visibility = View.VISIBLE
            }
            -99006, -99015 -> cover.visibility = View.GONE
            -99007 -> cover.visibility = View.VISIBLE
            -99002 -> VellefenVideoMediaManager.textureViewBitmap?.let {
                cover.setImageBitmap(it)
                VellefenVideoMediaManager.textureViewBitmap = null
            }
        }
    }

    override fun displayName(): String = "VideoSmallCoverDisplay"
}
