package com.vellefen.international.ui.videotabfragment.smallvideotab

import com.vellefen.international.flux.Events
import com.vellefen.international.flux.manager.StatusLikeManager
import com.vellefen.international.model.sina.User
import com.vellefen.international.ui.smallvideo.Segment
import com.vellefen.international.utility.openProfile
import com.vellefen.international.video.VideoDownload
import de.greenrobot.event.EventBus

/**
 * The like of a short video's post (oId) changed on its row: it is queued to be sent and the other
 * lists showing the post are told.
 */
internal fun SmallVideoTabAdapter.SmallVideoTabVH.doForward(oId: String, like: Boolean) {
    val statusId = oId.toLongOrNull() ?: return
    StatusLikeManager.getInstance().add(statusId, like)
    EventBus.getDefault().post(Events.HomeTimelineNeedUpdateLikeEvent(statusId, like, openTab ?: ""))
}

/** Saves the short video (its newer address when it has one) to the phone's downloads. */
internal fun SmallVideoTabAdapter.SmallVideoTabVH.saveVideo(segment: Segment) {
    val info = segment.videoInfo
    val url = if (!info.newUrl.isNullOrEmpty()) info.newUrl else info.url
    VideoDownload(context, segment.status, url).download()
}

/** Opens the profile of the short video's poster (nothing without one). */
internal fun SmallVideoTabAdapter.SmallVideoTabVH.openUserProfile(owner: Segment.Owner?) {
    owner ?: return
    val user = User()
    user.id = owner.id
    user.idstr = owner.id.toString()
    user.screen_name = owner.nickname
    openProfile(context, user)
}
