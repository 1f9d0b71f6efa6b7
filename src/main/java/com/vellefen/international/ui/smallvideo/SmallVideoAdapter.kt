/*
 * Feeds VideoModalOTO items to a recycler view of full-screen short-video pages, creating a
 * SmallVideoHolder for every row. A companion helper fills each row's toolbar of like, comment,
 * download and share actions. A Boolean true payload triggers a light rebind that refreshes only
 * the like count and icon with a pulse animation, not a full bind. A like tap posts a
 * HomeTimelineNeedUpdateLikeEvent with the view's openTab and records the new state in
 * StatusLikeManager. Call setDisplayHeight before rows are created, because each holder receives
 * the full-screen height at construction.
 */
package com.vellefen.international.ui.smallvideo

import android.content.Context
import android.graphics.LightingColorFilter
import android.graphics.drawable.StateListDrawable
import android.view.ViewGroup
import com.sina.weibocare.R
import com.weibointl.intlrecyclerview.eRecyclerView.EAdapter
import com.weibointl.intlrecyclerview.eRecyclerView.EViewHolder
import com.vellefen.international.WApplication
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.data.VideoModalOTO
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.manager.StatusLikeManager
import com.vellefen.international.utility.AccessibilityHelper
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.video.VellefenVideoBundle
import com.lib.weico.UmengAgent
import de.greenrobot.event.EventBus

class SmallVideoAdapter(context: Context,
                        private val mPresenter: SmallVideoContract.IPresenter,
                        private val mView: SmallVideoContract.IView,
                        private val vellefenVideoBundle: VellefenVideoBundle)
    : EAdapter<VideoModalOTO>(context, emptyList()) {

    /**
     * The bottom bar's height in pixels, subtracted from the display height in setDisplayHeight.
     */
    private val bottomBarHeight = Utils.dip2px(72f)
    /**
     * Stays -1 until setDisplayHeight finds a tall enough display. Only holders created after that
     * call get the new value.
     */
    private var fullScreenHeight = -1

    override fun getViewType(position: Int): Int {
        // Rows flagged gdtAd get a separate view type and so are pooled apart from other rows,
        // though eCreateViewHolder builds the same holder for both.
        if (getItem(position).gdtAd) {
            return  101
        }
        return 7
    }

    override fun interruptBindViewHolder(holder: EViewHolder<VideoModalOTO>, payloads: MutableList<Any>): Boolean {
        // Only the first payload is checked. Any value other than Boolean true falls through to
        // super's handling.
        if (payloads.isNotEmpty()) {
            if (payloads[0] as? Boolean == true) {
                val pos = holder.adapterPosition
                val videoModalOTO = getItem(pos)
                with(holder) {
                    val itemLike = getTextView(R.id.item_small_like)
                    val icon = getImageView(R.id.item_small_like_icon)
                    // A zero count shows the like label string in place of a number, matching
                    // buildToolbar.
                    itemLike?.text = if (videoModalOTO.likeCount == 0) {
                        this@SmallVideoAdapter.context.getString(R.string.like)
                    } else {
                        Utils.showNumber(videoModalOTO.likeCount)
                    }
                    icon?.isSelected = videoModalOTO.like
                    icon?.animate()
                            ?.scaleX(1.3f)
                            ?.scaleY(1.3f)
                            ?.alpha(0.5f)
                            ?.setListener(ImageViewAnimatorListener(icon))
                            ?.setDuration(400)
                            ?.start()

                    // The click listener is attached again on this path. The lambda reads
                    // videoModalOTO.like at tap time, so it flips whatever the flag holds then. It
                    // posts and records the new state but does not set the flag itself.
                    itemLike?.setOnNeedLoginClick {
                        val newLikeStatus = !videoModalOTO.like
                        if (newLikeStatus) {
                            AccessibilityHelper.showAccessibilityToast("点赞成功")
                        } else {
                            AccessibilityHelper.showAccessibilityToast("取消点赞成功")
                        }
                        EventBus.getDefault().post(Events.HomeTimelineNeedUpdateLikeEvent(videoModalOTO.statusId.toLong(),
                                newLikeStatus,
                                this@SmallVideoAdapter.mView.openTab))

                        UmengAgent.onEvent(it.context, "click_timeline_action", "like")
                        StatusLikeManager.getInstance().add(videoModalOTO.statusId.toLong(), newLikeStatus)
                    }
                }
                // Returning true skips the full bind for this partial update.
                return true
            }
        }
        return super.interruptBindViewHolder(holder, payloads)
    }

    override fun eCreateViewHolder(viewGroup: ViewGroup, viewType: Int): EViewHolder<VideoModalOTO> {
        // viewType is not consulted, so ad rows and video rows get the same holder and layout.
        return SmallVideoHolder(fullScreenHeight, vellefenVideoBundle, mView, viewGroup, R.layout.item_timeline_video_small)
    }

    companion object {


        /**
         * Binds one item's toolbar: texts, accessibility descriptions, the like icon's state
         * drawable and click handlers. Content descriptions add a suffix to the shown number,
         * while zero counts use the label string for both text and description.
         */
        fun buildToolbar(
                mView: SmallVideoContract.IView,
                context: Context,
                videoModalOTO: VideoModalOTO,
                viewHolder: ViewHolder
        ) {
            val like = viewHolder.getTextView(R.id.item_small_like)
            val likeIcon = viewHolder.getImageView(R.id.item_small_like_icon)
            val comment = viewHolder.getTextView(R.id.item_small_comment)
            val download = viewHolder.getTextView(R.id.item_small_download)
            val share = viewHolder.getTextView(R.id.item_small_share)

            like?.text = if (videoModalOTO.likeCount == 0) {
                context.resources.getString(R.string.like)
            } else {
                Utils.showNumber(videoModalOTO.likeCount)
            }
            like?.contentDescription = if (videoModalOTO.likeCount == 0) {
                context.resources.getString(R.string.like)
            } else {
                Utils.showNumber(videoModalOTO.likeCount) + "赞"
            }
            comment?.text = if (videoModalOTO.commentCount == 0) {
                context.resources.getString(R.string.comment)
            } else {
                Utils.showNumber(videoModalOTO.commentCount)
            }
            comment?.contentDescription = if (videoModalOTO.commentCount == 0) {
                context.resources.getString(R.string.comment)
            } else {
                Utils.showNumber(videoModalOTO.commentCount) + "评论"
            }
            // When selected, the icon shows the liked drawable. The default state uses a mutated
            // copy filtered by LightingColorFilter(0, -1), which multiplies every RGB channel by
            // zero and then adds full intensity, so the icon draws white. mutate() keeps that
            // filter off other users of the same drawable.
            likeIcon?.setImageDrawable(object : StateListDrawable() {
                init {
                    addState(intArrayOf(android.R.attr.state_selected),
                            context.resources.getDrawable(R.drawable.ic_home_liked))
                    addState(intArrayOf(), context.resources.getDrawable(R.drawable.ic_home_like)?.mutate()?.apply {
                        colorFilter = LightingColorFilter(0, -1)
                    })
                }
            })
            likeIcon?.isSelected = videoModalOTO.like

            like?.setOnNeedLoginClick {
                UmengAgent.onEvent(it.context, "click_timeline_action", "like")
                val newLikeStatus = !videoModalOTO.like
                if (newLikeStatus) {
                    AccessibilityHelper.showAccessibilityToast("点赞成功")
                } else {
                    AccessibilityHelper.showAccessibilityToast("取消点赞成功")
                }
                // A statusId that does not parse as a number is sent as 0 rather than throwing.
                EventBus.getDefault().post(Events.HomeTimelineNeedUpdateLikeEvent(videoModalOTO.statusId.toLongOrNull() ?: 0,
                        newLikeStatus, mView.openTab))
                StatusLikeManager.getInstance().add(videoModalOTO.statusId.toLongOrNull() ?: 0, newLikeStatus)
            }

            comment?.setOnNeedLoginClick(onClick = ToolbarCommentClick(mView, videoModalOTO))
            download?.setOnNeedLoginClick(onClick = ToolbarDownloadClick(videoModalOTO))
            // Only share passes needLogin = false. Comment and download use the helper's default.
            share?.setOnNeedLoginClick(needLogin = false, onClick = ToolbarShareClick(videoModalOTO))
        }
    }

    /**
     * Sets fullScreenHeight only when the space above the bottom bar is taller than 16:9 relative
     * to the screen width. Otherwise the previous value, initially -1, is kept.
     */
    fun setDisplayHeight(displayHeight: Int) {
        val screenWidth = WApplication.requestScreenWidth()
        val bottomBarHeight = bottomBarHeight
        // This cross-multiplied form avoids division. For example, with width 1080, display 2340
        // and a 216-pixel bar: 2124 × 9 = 19116, which exceeds 1080 × 16 = 17280, so
        // fullScreenHeight becomes 2124.
        if ((displayHeight - bottomBarHeight) * 9 > screenWidth * 16) {
            fullScreenHeight = displayHeight - bottomBarHeight
        }
    }
}
