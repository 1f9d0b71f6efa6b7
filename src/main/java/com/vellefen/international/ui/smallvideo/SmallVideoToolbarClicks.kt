package com.vellefen.international.ui.smallvideo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ImageView
import com.vellefen.international.data.VideoModalOTO
import com.vellefen.international.other.SharePopKotlin
import com.vellefen.international.video.VideoDownload

/** The comment button of a short video: opens the video's comment sheet. */
class ToolbarCommentClick(private val mView: SmallVideoContract.IView, private val videoModalOTO: VideoModalOTO) : (View) -> Unit {
    override fun invoke(v: View) {
        mView.showBottomSheet(videoModalOTO)
    }
}

/** The download button of a short video: saves the playing address (the newer one when given). */
class ToolbarDownloadClick(private val videoModalOTO: VideoModalOTO) : (View) -> Unit {
    override fun invoke(v: View) {
        val info = videoModalOTO.videoInfo
        val url = if (!info.newUrl.isNullOrEmpty()) info.newUrl else info.url
        VideoDownload(v.context, videoModalOTO, url).download()
    }
}

/** The share button of a short video: shares its post; a video without its post has nothing to share. */
class ToolbarShareClick(private val videoModalOTO: VideoModalOTO) : (View) -> Unit {
    override fun invoke(v: View) {
        val status = videoModalOTO.status ?: return
        SharePopKotlin(v.context, SharePopKotlin.ShareStatus(status)).show()
    }
}

/** After the like icon's pop (grown, half faded), brings it back to its size and full colour. */
class ImageViewAnimatorListener(private val icon: ImageView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        icon.animate().setListener(null).scaleX(1f).scaleY(1f).alpha(1f).setDuration(200).start()
    }
}
