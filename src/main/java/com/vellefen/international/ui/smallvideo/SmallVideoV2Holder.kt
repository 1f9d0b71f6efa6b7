/*
 * Binds one video item in the second layout. It fills in the avatar, makes the summary open the
 * status detail screen, builds the toolbar, and gives PlayerSmallV2Impl its group, seek bar, play
 * button and remaining-time label. Unlike SmallVideoHolder, it never resizes the player and has no
 * TalkBack handling. It adds a full-screen button that appears only for landscape videos. Each
 * call to setData builds a new ViewHolder wrapper and tags it on the item view.
 */
package com.vellefen.international.ui.smallvideo

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.weibointl.intlrecyclerview.eRecyclerView.EViewHolder
import com.vellefen.international.activity.SeaStatusDetailActivity
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.adapter.TimeLineRecyclerAdapter
import com.vellefen.international.data.VideoModalOTO
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.buildAvatar
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.video.PlayerSmallV2Impl
import com.vellefen.international.video.VellefenVideoBundle

class SmallVideoV2Holder(private val vellefenVideoBundle: VellefenVideoBundle,
                         private val mView: SmallVideoContract.IView, parent: ViewGroup, layoutId: Int
) : EViewHolder<VideoModalOTO>(parent, layoutId) {

    /**
     * The data, its user and its videoInfo must be non-null, or the !! operators throw.
     */
    override fun setData(data: VideoModalOTO?) {
        val holder = ViewHolder(itemView)
        itemView.setTag(R.id.tag_common, holder)
        holder.get<View>(R.id.item_small_back)?.setOnNeedLoginClick {
            mView.clickBack()
        }
        data!!.user!!.buildAvatar(holder)
        val videoInfo = data.videoInfo
        val statusTV = holder.getTextView(R.id.item_small_summary)
        statusTV.text = videoInfo!!.summary
        statusTV.setOnNeedLoginClick {
            val intent = Intent(context, SeaStatusDetailActivity::class.java)
            // A numeric statusId is passed as a Long extra; anything else becomes an empty string.
            intent.putExtra("status_id", data.statusId!!.toLongOrNull() ?: "")
            WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
        }
        val playerSmallImpl = holder.get(R.id.item_timeline_video) as PlayerSmallV2Impl
        SmallVideoAdapter.buildToolbar(mView, context, data, holder)

        val seekbar = holder.get(R.id.item_small_seekbar) as SeekBar
        // Keeps the parent from taking over the drag; returning false lets the SeekBar handle the
        // touch itself.
        seekbar.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            return@setOnTouchListener false
        }
        // Passes the control group, the seek bar, the play button and the remaining-time label, in
        // that order.
        playerSmallImpl.render(
                holder.get(R.id.item_small_group) as ViewGroup,
                seekbar,
                holder.getImageView(R.id.item_small_play),
                holder.getTextView(R.id.item_small_left_time)
        )
        // Fills the player with the video info, the open tab and the shared bundle; the first
        // argument is always null.
        TimeLineRecyclerAdapter.CommonBuildVideo(null, data.videoInfo, mView.getOpenTab(), vellefenVideoBundle, playerSmallImpl)
        playerSmallImpl.setActionLog(data.getActionLog())

        val fullBtn = holder.getImageView(R.id.item_small_full)
        // If the lookup returns null, no full-screen button is set up.
        fullBtn?.let {
            // The button is visible only when the width is strictly greater than the height: a
            // 1920x1080 video shows it, while a 1080x1920 or square video hides it.
            it.visibility = if (videoInfo.videoWidth > videoInfo.videoHeight) View.VISIBLE else View.GONE
            it.setOnClickListener {
                playerSmallImpl.startFullScreen()
            }
        }

    }

}
