/*
 * Binds small-video segments to list rows, all drawn from one item layout by a single view holder
 * kind. The adapter hands the presenter, a shared video bundle and the presenter's openTab to each
 * holder it creates. setData copies the segment's owner into a User for the avatar, wires the
 * player to its controls and passes the video info to the shared timeline video builder;
 * buildToolbar then fills the like, comment, download and share buttons. Likes change the segment
 * in place, so a later bind of the same segment shows the new state.
 */
package com.vellefen.international.ui.videotabfragment.smallvideotab

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.StateListDrawable
import android.view.ViewGroup
import android.widget.SeekBar
import com.weibointl.intlrecyclerview.eRecyclerView.EAdapter
import com.weibointl.intlrecyclerview.eRecyclerView.EViewHolder
import com.vellefen.international.WApplication
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.adapter.TimeLineRecyclerAdapter
import com.vellefen.international.model.sina.User
import com.vellefen.international.ui.smallvideo.Segment
import com.vellefen.international.utility.buildAvatar
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.Utils
import com.vellefen.international.video.PlayerSmallImpl
import com.vellefen.international.video.VellefenVideoBundle
import com.sina.weibocare.R

class SmallVideoTabAdapter(context: Context, private val presenter: SmallVideoTabContract.IPresenter, private val vellefenVideoBundle: VellefenVideoBundle) : EAdapter<Segment>(context) {

    override fun eCreateViewHolder(parent: ViewGroup?, viewType: Int): EViewHolder<Segment> {
        val vh = SmallVideoTabVH(parent, presenter, vellefenVideoBundle)
        // openTab is read from the presenter once, when the holder is created.
        vh.openTab = presenter.openTab
        return vh
    }

    /**
     * Stays -1 until setDisplayHeight finds the area above the bottom bar taller than 16:9.
     */
    private var fullScreenHeight = -1

    private val bottomBarHeight = Utils.dip2px(72f)

    fun setDisplayHeight(displayHeight: Int) {
        val width = WApplication.requestScreenWidth()
        // Cross-multiplying compares height/width with 16/9 without division: width 1080 and
        // display height 2200 with a 216 px bar give 1984*9 = 17856 > 1080*16 = 17280, so
        // fullScreenHeight becomes 1984.
        if ((displayHeight - bottomBarHeight) * 9 > width * 16) {
            fullScreenHeight = displayHeight - bottomBarHeight
        }
    }

    override fun getViewType(position: Int): Int {
        // Every position reports the same view type, so all rows share one holder kind.
        return 7
    }

    class SmallVideoTabVH(parent: ViewGroup?, val presenter: SmallVideoTabContract.IPresenter, private val vellefenVideoBundle: VellefenVideoBundle) : EViewHolder<Segment>(parent, R.layout.item_timeline_video_small) {

        /** The page the row is shown on (the usage log's and the like event's openTab). */
        var openTab: String? = null

        override fun setData(data: Segment) {
            val viewHolder = ViewHolder(itemView)
            itemView.setTag(R.id.tag_common, ViewHolder(itemView))
            val user = User()
            // With no owner the User keeps its default fields; verified is true only when the
            // owner's value is 1.
            data.owner?.let {
                user.screen_name = it.nickname
                user.name = it.nickname
                user.avatarHd = it.avatar
                user.avatar_large = it.avatar
                user.verified = it.verified == 1
                user.verified_type = it.verifiedType
                user.id = it.id
                user.idstr = it.id.toString()
            }

            buildAvatar(user, viewHolder)
            viewHolder.getTextView(R.id.item_small_summary).text = data.summary
            viewHolder.getTextView(R.id.item_small_summary).setOnNeedLoginClick {
                openUserProfile(data.owner)
            }

            (viewHolder.get<SeekBar>(R.id.item_small_seekbar)).setOnTouchListener { v, event ->
                v?.parent?.requestDisallowInterceptTouchEvent(true)
                // Returning false lets the SeekBar still handle the touch, while the parent
                // request keeps the list from taking over the drag.
                false
            }
            val player: PlayerSmallImpl = viewHolder[R.id.item_timeline_video]
            player.render(viewHolder[R.id.item_small_detail], viewHolder[R.id.item_small_bottombar],
                    viewHolder[R.id.item_small_progress],
                    null,
                    viewHolder.getTextView(R.id.item_small_curr_time), viewHolder.getTextView(R.id.item_small_total_time))
            buildToolbar(data, viewHolder, player)

            TimeLineRecyclerAdapter.CommonBuildVideo(
                    null,
                    data.videoInfo, presenter.openTab,
                    vellefenVideoBundle, player)
            player.setActionLog(data.actionLog)
        }

        private fun buildToolbar(segment: Segment, viewHolder: ViewHolder, playerSmall: PlayerSmallImpl) {
            val like = viewHolder.getTextView(R.id.item_small_like)
            val likeIcon = viewHolder.getImageView(R.id.item_small_like_icon)
            val comment = viewHolder.getTextView(R.id.item_small_comment)
            val download = viewHolder.getTextView(R.id.item_small_download)
            val share = viewHolder.getTextView(R.id.item_small_share)
            like?.text = if (segment.likeCount == 0) context.resources.getString(R.string.like) else Utils.showNumber(segment.likeCount)
            // The spoken description appends a word to the count, and a zero count falls back to
            // the plain label string.
            like?.contentDescription = if (segment.likeCount == 0) context.resources.getString(R.string.like) else Utils.showNumber(segment.likeCount) + "赞"
            comment?.text = if (segment.commentCount == 0) context.resources.getString(R.string.comment) else Utils.showNumber(segment.commentCount)
            comment?.contentDescription = if (segment.commentCount == 0) context.resources.getString(R.string.comment) else Utils.showNumber(segment.commentCount) + "评论"
            // StateListDrawable uses the first state that matches, so the selected entry must come
            // before the empty state set, which matches any state.
            likeIcon?.setImageDrawable(object : StateListDrawable() {
                init {
                    addState(intArrayOf(android.R.attr.state_selected), context.resources.getDrawable(R.drawable.ic_home_liked))
                    val temp = context.resources.getDrawable(R.drawable.ic_home_like)?.mutate()
                    // mutate keeps this filter off other users of the same drawable; multiplying
                    // by transparent (0) and adding white turns each pixel white while keeping its
                    // alpha.
                    temp?.colorFilter = LightingColorFilter(Color.TRANSPARENT, Color.WHITE)
                    addState(intArrayOf(), temp)
                }
            })

            // Only like == 1 counts as liked; the click handler below treats every other value as
            // not liked.
            likeIcon?.isSelected = segment.like == 1
            like?.setOnNeedLoginClick(true, false) {
                val temp = segment.like
                // Unliking a segment with likeCount 1 leaves 0, which shows the like label instead
                // of a number; the liked branch always shows the number form.
                if (temp == 1) {
                    segment.like = 0
                    segment.likeCount--
                    like.text = if (segment.likeCount == 0) context.resources.getString(R.string.like) else Utils.showNumber(segment.likeCount)
                    likeIcon.isSelected = false
                    doForward(segment.oId, false)
                }
                else {
                    segment.like = 1
                    segment.likeCount++
                    like.text = Utils.showNumber(segment.likeCount)
                    likeIcon.isSelected = true
                    doForward(segment.oId, true)
                    Utils.perform(WActionHelper.getHitAnimation(context, likeIcon))
                }
            }
            comment?.setOnNeedLoginClick(true, false) {
                presenter.view?.showBottomSheet(segment)
            }
            download?.setOnNeedLoginClick(true, false) {
                saveVideo(segment)
            }
            // Share passes the player's current playback position along with the segment and the
            // presenter's openTab.
            share?.setOnNeedLoginClick(true, false) { Utils.shareTweet(segment, context, playerSmall.getCurrentPosition(), presenter.openTab) }
        }

    }

}
