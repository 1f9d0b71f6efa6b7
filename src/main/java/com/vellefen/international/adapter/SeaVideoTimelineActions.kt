package com.vellefen.international.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lib.weico.UmengAgent
import com.vellefen.international.data.VideoModalOTO
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.manager.StatusLikeManager
import com.vellefen.international.video.AbsPlayerListener
import com.vellefen.international.video.PlayerRecommendImpl
import de.greenrobot.event.EventBus

/*
 * The video feed's (SeaVideoTimelineAdapter) like taps, like animation and "play the next one".
 */

/**
 * Likes or unlikes a video of the feed: the row's item becomes a copy with the new state and count
 * (rebound with payload true: text, icon and its animation), the post is told, the change is queued
 * with StatusLikeManager and the lists showing the post hear it.
 */
internal fun toggleVideoLike(adapter: SeaVideoTimelineAdapter, item: VideoModalOTO, context: Context) {
    val items = adapter.items
    val index = items.indexOfFirst { it.statusId == item.statusId }
    val current = if (index >= 0) items[index] else item
    val like = !current.like
    val changed = current.copy(isLiked = like, likeCount = Math.max(0, current.likeCount + if (like) 1 else -1))
    current.status?.updateLiked(like)
    if (index >= 0) {
        items[index] = changed
        adapter.notifyItemChanged(index + adapter.headerCount, true)
    }
    UmengAgent.onEvent(context, "click_timeline_action", if (like) "like" else "unlike")
    val statusId = current.statusId.toLongOrNull() ?: return
    StatusLikeManager.getInstance().add(statusId, like)
    EventBus.getDefault().post(Events.HomeTimelineNeedUpdateLikeEvent(statusId, like, adapter.mView.getOpenTab()))
}

/** The like tap of a freshly bound row. */
class LikeToolbarAction(
        private val videoInfo: VideoModalOTO,
        private val adapter: SeaVideoTimelineAdapter,
        private val context: Context
) : (View) -> Unit {
    override fun invoke(v: View) = toggleVideoLike(adapter, videoInfo, context)
}

/** The like tap of a row rebound after a like (it holds the changed item). */
class LikeLoginAction(
        private val videoModal: VideoModalOTO,
        private val adapter: SeaVideoTimelineAdapter
) : (View) -> Unit {
    override fun invoke(v: View) = toggleVideoLike(adapter, videoModal, v.context)
}

/** Puts the like icon back to its size and opacity once its "pop" has run. */
class LikeAnimatorListener(private val icon: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        icon.scaleX = 1f
        icon.scaleY = 1f
        icon.alpha = 1f
    }
}

/** When a video of the feed ends, the feed moves on to the next one and plays it. */
class RecommendPlayerListener(
        private val adapter: SeaVideoTimelineAdapter,
        private val player: PlayerRecommendImpl
) : AbsPlayerListener() {
    override fun onComplete() {
        val bundle = adapter.vellefenVideoBundle
        val recycler = bundle.recyclerView?.recyclerView ?: return
        val row = recycler.findContainingItemView(player) ?: return
        val next = recycler.getChildAdapterPosition(row) + 1
        if (next <= 0 || next >= adapter.itemCount) return
        recycler.smoothScrollToPosition(next)
        recycler.post {
            (recycler.findViewHolderForAdapterPosition(next) as? RecyclerView.ViewHolder)
                    ?.itemView?.findViewById<PlayerRecommendImpl>(com.sina.weibocare.R.id.item_timeline_video)
                    ?.let {
                        bundle.startPlay(it)
                        it.play()
                    }
        }
    }
}
