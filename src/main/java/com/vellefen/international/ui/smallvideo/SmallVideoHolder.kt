/*
 * Binds one short-video item to a full-page row. It fills in the avatar and summary, makes the
 * back button and summary taps lead to the status detail screen, and gives the player view its
 * control widgets. CommonBuildVideo then loads the video info into the player. Each call to
 * setData builds a new ViewHolder wrapper and stores it on the item view under tag_common. With
 * TalkBack on, the detail area gets one combined description and acts as a single tap target.
 */
package com.vellefen.international.ui.smallvideo

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.SeekBar
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.weibointl.intlrecyclerview.eRecyclerView.EViewHolder
import com.vellefen.international.activity.SeaStatusDetailActivity
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.adapter.TimeLineRecyclerAdapter
import com.vellefen.international.data.VideoModalOTO
import com.vellefen.international.utility.AccessibilityHelper
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.buildAvatar
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.video.PlayerSmallImpl
import com.vellefen.international.video.VellefenVideoBundle

class SmallVideoHolder(
        private val fullScreenHeight: Int,
        private val vellefenVideoBundle: VellefenVideoBundle,
        private val mView: SmallVideoContract.IView, parent: ViewGroup, layoutId: Int) : EViewHolder<VideoModalOTO>(parent, layoutId) {

    /**
     * The data, its user and its videoInfo must all be non-null, because the !! operators throw a
     * NullPointerException on null.
     */
    override fun setData(data: VideoModalOTO?) {
        val holder = ViewHolder(itemView)
        itemView.setTag(R.id.tag_common, holder)
        holder.get<View>(R.id.item_small_back)?.setOnNeedLoginClick {
            mView.clickBack()
        }
        data!!.user!!.buildAvatar(holder)
        val videoInfo = data.videoInfo
        val user = holder.getTextView(R.id.item_timeline_user)
        val statusTV = holder.getTextView(R.id.item_small_summary)
        statusTV.text = videoInfo!!.summary


        val listener = View.OnClickListener {
            val intent = Intent(context, SeaStatusDetailActivity::class.java)
            // If statusId parses as a number it is passed as a Long extra; otherwise the extra is
            // an empty string.
            intent.putExtra("status_id", data.statusId!!.toLongOrNull() ?: "")
            WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
        }
        statusTV.setOnNeedLoginClick {
            listener.onClick(it)
        }

        val detailLayout = holder.get<View>(R.id.item_small_video_detail_layout)
        // Joins the user-name text and the summary with a full-width comma, so TalkBack reads the
        // area as one label.
        detailLayout.contentDescription = "${user.text}，${statusTV.text}"
        // with TalkBack on, the whole detail area opens the status
        if (AccessibilityHelper.isTalkBackEnable()) {
            detailLayout.setOnNeedLoginClick {
                listener.onClick(it)
            }
        }

        val playerSmallImpl = holder.get(R.id.item_timeline_video) as PlayerSmallImpl
        SmallVideoAdapter.buildToolbar(mView, context, data, holder)
        // Zero leaves the height from the layout in place; any other value sets the player's
        // height to that many pixels.
        if (fullScreenHeight != 0){
            playerSmallImpl.layoutParams.height = fullScreenHeight
        }

        val seekbar = holder.get(R.id.item_small_seekbar) as SeekBar
        // Stops the parent from intercepting the drag, so moving the seek bar does not scroll the
        // container. Returning false leaves the SeekBar's own touch handling working.
        seekbar.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            return@setOnTouchListener false
        }
        // The arguments go in this order: detail view, bottom bar, progress bar, seek bar, then
        // the current-time and total-time labels.
        playerSmallImpl.render(holder.get(R.id.item_small_detail),
                holder.get(R.id.item_small_bottombar),
                holder.get(R.id.item_small_progress) as ProgressBar,
                seekbar,
                holder.getTextView(R.id.item_small_curr_time),
                holder.getTextView(R.id.item_small_total_time))
        // Passes the video info, the open tab and the shared bundle into the player; the first
        // argument is always null here.
        TimeLineRecyclerAdapter.CommonBuildVideo(null, data.videoInfo, mView.getOpenTab(), vellefenVideoBundle, playerSmallImpl)
        playerSmallImpl.setActionLog(data.getActionLog())

    }

}
