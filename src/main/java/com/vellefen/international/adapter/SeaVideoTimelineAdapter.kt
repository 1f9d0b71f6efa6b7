/*
 * Binds VideoModalOTO items into recommended-video timeline rows, all inflated from one layout,
 * with ad items reported under StatusModel.VIEW_TYPE_AD_VIDEO and every other item under a fixed
 * type. A full bind runs the holder's setData, which wraps the row in a ViewHolder. It then fills
 * the summary, avatar and toolbar, hands the player view to
 * TimeLineRecyclerAdapter.CommonBuildVideo, and wires row and toolbar taps to
 * SeaStatusDetailActivity. A partial bind whose first payload is true only redraws the like count
 * and icon and returns true. The view and video bundle given to the constructor are shared by
 * every row.
 */
package com.vellefen.international.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lib.weico.UmengAgent
import com.lib.weico.WIActions
import com.lib.vellefen.wlog.WlogAgent
import com.sina.weibocare.R
import com.weibointl.intlrecyclerview.eRecyclerView.EAdapter
import com.weibointl.intlrecyclerview.eRecyclerView.EViewHolder
import com.vellefen.international.activity.SeaStatusDetailActivity
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.data.VideoModalOTO
import com.vellefen.international.model.sina.Status
import com.vellefen.international.other.SharePopKotlin
import com.vellefen.international.ui.videoblacklight.VideoBlackLightContract
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.buildAvatar
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.video.PlayerRecommendImpl
import com.vellefen.international.video.VellefenVideoBundle

class SeaVideoTimelineAdapter(
        context: Context,
        datas: List<VideoModalOTO>,
        val mPresenter: VideoBlackLightContract.IPresenter,
        val mView: VideoBlackLightContract.IView,
        val vellefenVideoBundle: VellefenVideoBundle
) : EAdapter<VideoModalOTO>(context, datas) {

    /**
     * Grey used for the user name and toolbar texts, and added through LightingColorFilter to the
     * comment, more and unselected like icons.
     */
    val ICON_TEXT_COLOR = Color.parseColor("#757575")

    /**
     * Only items flagged gdtAd get StatusModel.VIEW_TYPE_AD_VIDEO (101), and every other item gets
     * 7. eCreateViewHolder ignores viewType, so both inflate the same layout.
     */
    override fun getViewType(position: Int): Int {
        return if (getItem(position).gdtAd) {
            StatusModel.VIEW_TYPE_AD_VIDEO
        } else {
            7
        }
    }

    /**
     * Only when the first payload equals true does this read the item at the holder's adapter
     * position, redraw the like label and icon, and return true. Any other payload, or an empty
     * list, falls through to the superclass.
     */
    override fun interruptBindViewHolder(holder: EViewHolder<VideoModalOTO>, payloads: MutableList<Any>): Boolean {
        if (payloads.isNotEmpty()) {
            val pd = payloads[0]
            // a payload of true only refreshes the like state
            if (pd == true) {
                val videoModal = getItem(holder.adapterPosition)
                val likeTextView = holder.getTextView(R.id.item_timeline_toolbar_like)
                val likeIcon = holder.getImageView(R.id.item_timeline_toolbar_like_icon)
                likeTextView?.apply {
                    // Zero likes shows the localized like word instead of a number, the same rule
                    // buildToolbar uses.
                    text = if (videoModal.likeCount == 0) {
                        this@SeaVideoTimelineAdapter.context.getString(R.string.like)
                    } else {
                        Utils.showNumber(videoModal.likeCount)
                    }
                }
                likeIcon?.apply {
                    isSelected = videoModal.like
                    // Pops the icon to 1.3x scale and half alpha over 400 ms, with a
                    // LikeAnimatorListener built on the icon attached to the animation.
                    animate().scaleX(1.3f).scaleY(1.3f).alpha(0.5f).setListener(LikeAnimatorListener(this)).setDuration(400).start()
                }
                // Here the like click goes to LikeLoginAction, whereas a full bind sets
                // LikeToolbarAction in buildToolbar; both receive the item and this adapter.
                likeTextView?.setOnNeedLoginClick(true, false, onClick = LikeLoginAction(videoModal, this))
                return true
            }
        }
        return super.interruptBindViewHolder(holder, payloads)
    }

    /**
     * Every view type inflates item_timeline_video_for_recommend, and the anonymous holder does
     * all binding in setData.
     */
    override fun eCreateViewHolder(parent: ViewGroup, viewType: Int): EViewHolder<VideoModalOTO> {
        val item = LayoutInflater.from(parent.context).inflate(R.layout.item_timeline_video_for_recommend, parent, false)
        return object : EViewHolder<VideoModalOTO>(item) {
            override fun setData(data: VideoModalOTO) {
                // A new ViewHolder wrapper is made on each bind and stored on the row under
                // tag_common, carrying the view's current open tab.
                val viewHolder = ViewHolder(itemView)
                viewHolder.openTab = mView.getOpenTab()
                viewHolder.get<View>(R.id.item_timeline_sp)?.apply {
                    // The spacer above the content is 56dp for the first row and 11dp for every
                    // later row.
                    layoutParams.height = if (dataPosition == 0) {
                        Utils.dip2px(56f)
                    } else {
                        Utils.dip2px(11F)
                    }
                }
                itemView.setTag(R.id.tag_common, viewHolder)
                viewHolder.getTextView(R.id.item_timeline_status)?.apply {
                    text = data.videoInfo.summary
                }
                buildAvatar(data.user, viewHolder)
                viewHolder.getTextView(R.id.item_timeline_user)?.setTextColor(ICON_TEXT_COLOR)
                buildToolbar(data, viewHolder, context)
                // The cast requires item_timeline_video to be a PlayerRecommendImpl; any other
                // view there throws ClassCastException.
                val playerRecommendImpl = viewHolder.get<View>(R.id.item_timeline_video) as PlayerRecommendImpl
                TimeLineRecyclerAdapter.CommonBuildVideo(data.status, data.videoInfo, mView.getOpenTab(), vellefenVideoBundle, playerRecommendImpl)
                playerRecommendImpl.setPlayerListener(RecommendPlayerListener(this@SeaVideoTimelineAdapter, playerRecommendImpl))
                viewHolder.getTextView(R.id.item_timeline_toolbar_like)?.apply {
                    setTextColor(ICON_TEXT_COLOR)
                }
                viewHolder.getTextView(R.id.item_timeline_toolbar_num2)?.apply {
                    setTextColor(ICON_TEXT_COLOR)
                }
                // A row tap logs an analytics event and opens the status detail. A statusId that
                // is not a valid Long, e.g. "abc", ends the click before any Intent is made.
                itemView.setOnNeedLoginClick {
                    UmengAgent.onEvent(it.context, "click_timeline_status", "repostStatus")
                    val statusId = data.statusId.toLongOrNull() ?: return@setOnNeedLoginClick
                    val intent = Intent(it.context, SeaStatusDetailActivity::class.java)
                    intent.putExtra("status_id", statusId)
                    intent.putExtra("is_long_text", true)
                    WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
                }
                itemView.setTag(R.id.tag_common, viewHolder)
            }

        }
    }

    /**
     * Fills the like and comment counts, the two like icon states and the grey tints, then wires
     * the like, comment and more clicks. Strings come from the adapter's context, while drawables
     * and intents use the passed context.
     */
    private fun buildToolbar(videoInfo: VideoModalOTO, viewHolder: ViewHolder, context: Context) {
        val likeTextView = viewHolder.getTextView(R.id.item_timeline_toolbar_like)
        val likeIcon = viewHolder.getImageView(R.id.item_timeline_toolbar_like_icon)
        val commentTextView = viewHolder.getTextView(R.id.item_timeline_toolbar_num2)
        val commentIcon = viewHolder.getImageView(R.id.item_timeline_toolbar_2)
        val moreButton = viewHolder.getImageView(R.id.item_timeline_more)
        // A count of zero falls back to the localized like or comment word; otherwise
        // Utils.showNumber formats it.
        likeTextView.text = if (videoInfo.likeCount == 0) {
            this.context.getString(R.string.like)
        } else {
            Utils.showNumber(videoInfo.likeCount)
        }
        commentTextView?.text = if (videoInfo.commentCount == 0) {
            this.context.getString(R.string.comment)
        } else {
            Utils.showNumber(videoInfo.commentCount)
        }

        likeIcon?.isSelected = videoInfo.like

        // The drawable shows ic_home_liked while the icon is selected and a grey-filtered
        // ic_home_like otherwise. mutate keeps that filter off other users of the drawable's
        // shared state.
        likeIcon?.setImageDrawable(object : StateListDrawable() {
            init {
                addState(intArrayOf(android.R.attr.state_selected), context.getDrawable(R.drawable.ic_home_liked))
                addState(intArrayOf(), context.getDrawable(R.drawable.ic_home_like)?.mutate()?.apply {
                    // With multiply 0 and add ICON_TEXT_COLOR, each pixel's RGB becomes #757575
                    // while its alpha is kept, so the icon shape turns flat grey.
                    colorFilter = LightingColorFilter(0x00000000, ICON_TEXT_COLOR)
                })
            }
        })

        commentIcon?.colorFilter = LightingColorFilter(0x00000000, ICON_TEXT_COLOR)
        moreButton?.colorFilter = LightingColorFilter(0x00000000, ICON_TEXT_COLOR)

        likeTextView.setOnNeedLoginClick(true, false, onClick = LikeToolbarAction(videoInfo, this, context))

        // Comment taps require login. With a commentCount above 0 the detail opens with is_comment
        // 1 and logs readComment; otherwise it opens with 2 and logs writeComment. For example, 3
        // comments sends 1. An unparsable statusId stops before either.
        commentTextView?.setOnNeedLoginClick(true, true, R.string.first_comment, {
            UmengAgent.onEvent(context, "click_timeline_action", "comment")
            val itemStatusId = videoInfo.statusId.toLongOrNull() ?: return@setOnNeedLoginClick
            if (videoInfo.commentCount > 0) {
                val intent = Intent(context, SeaStatusDetailActivity::class.java)
                intent.putExtra("status_id", itemStatusId)
                intent.putExtra("is_long_text", true)
                intent.putExtra("is_comment", 1)
                WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
                UmengAgent.onEvent(context, "click_timeline_action", "readComment")
            } else {
                val intent = Intent(context, SeaStatusDetailActivity::class.java)
                intent.putExtra("status_id", itemStatusId)
                intent.putExtra("is_long_text", true)
                intent.putExtra("is_comment", 2)
                WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
                UmengAgent.onEvent(context, "click_timeline_action", "writeComment")
            }
        })

        // The more button acts only when the item has a status. It appends that status id, plus
        // the retweeted id when present, to the base log string, stores it with storeWLogForAct
        // and then shows SharePopKotlin.
        moreButton?.setOnNeedLoginClick(onClick = {
            UmengAgent.onEvent(context, "click_timeline_action", "more")
            videoInfo.status?.let {
                val sb = WlogAgent.getBaseExtString()
                // For example, status 123 retweeting 456 appends
                // statusId:123|retweeted_status_Id:456| to the base string.
                sb.append("statusId:").append(it.getIdstr()).append("|")
                if (it.retweeted_status != null) {
                    sb.append("retweeted_status_Id:").append(it.retweeted_status?.idstr).append("|")
                }
                WlogAgent.storeWLogForAct("5390", sb.toString())
                SharePopKotlin(context, SharePopKotlin.ShareStatus(it)).show()
            }
        })
    }

    /**
     * Overload taking a Status: greys the user name, then passes the status user to the imported
     * buildAvatar, and stops there when the user is null.
     */
    private fun buildAvatar(status: Status, viewHolder: ViewHolder) {
        viewHolder.getTextView(R.id.item_timeline_user).setTextColor(ICON_TEXT_COLOR)
        val user = status.user ?: return
        buildAvatar(user, viewHolder)
    }
}
