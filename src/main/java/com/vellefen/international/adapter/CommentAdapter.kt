/*
 * Turns a list of comments into the rows of a status detail screen: a filter header, comment rows
 * with likes, images, nested replies and share and pick buttons, a separator row that leads to hot
 * comments, and a row that loads more from the middle. Data enters through setCommentData, which
 * keeps the list; setData copies it, prepends a header sentinel outside old mode and submits it
 * through a diff. OnCreateViewHolder inflates a layout by view type, and every holder binds
 * through bindView. Taps go to the mView contract, while likes and picks call network helpers and
 * store flags in Setting. cmtFilterPop is built in init and rebuilt by each non-old-mode setData,
 * so it is always assigned before setData reads it.
 */
package com.vellefen.international.adapter

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.LightingColorFilter
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lib.weico.WIActions
import com.talrafen.Util
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.zalsabex.loader.OnSkinDialogShowListener
import com.weibo.sdk.android.ObserverAdapter
import com.weibointl.intlrecyclerview.eRecyclerView.EDiffCallback
import com.vellefen.international.WApplication
import com.vellefen.international.activity.SeaStatusDetailContract
import com.vellefen.international.activity.ShareCommentTempleActivity
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.animation.SimpleAnimationListener
import com.vellefen.international.api.LogAgent
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.api.likeComment
import com.vellefen.international.api.pickComment
import com.vellefen.international.api.reportCommentLike
import com.vellefen.international.flux.SingleOnClickListener
import com.vellefen.international.lib.LinkMovementClickMethod
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.SeaPopFilterAdapter
import com.vellefen.international.model.SeaTipsAdapter
import com.vellefen.international.model.sina.Comment
import com.vellefen.international.model.sina.SendingComment
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.sina.User
import com.vellefen.international.model.tags.CommentViewTag
import com.vellefen.international.other.EasyListUpdateCallback
import com.vellefen.international.ui.amazingcomment.model.AmazingComment
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.HtmlUtil
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.TouchExplorationEnabled
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.UrlClickableSpan
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.getCommentPickKey
import com.vellefen.international.utility.selectedDrawable
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.with
import com.vellefen.international.video.JCUtils
import com.vellefen.international.view.CustomTextView
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Takes the hosting context, the view contract that receives navigation and option callbacks, and
 * the data source that supplies the current status and its data id.
 */
class CommentAdapter(
    val activity: Context,
    val mView: SeaStatusDetailContract.SeaStatusDetailForAdapter,
    val seaStatusData: SeaStatusDetailContract.ISeaStatusData) : RecyclerArrayAdapter<Comment>(activity) {

    /**
     * The last list given to setCommentData. setData copies it before adding sentinels, and
     * removeComment edits it in place only when it is an ArrayList or a CopyOnWriteArrayList.
     */
    var storeCmtData: List<Comment>? = null
    /**
     * Filter type of the current list: 0 labels the header button as hot, any other value labels
     * it as time; it is also passed to initCommentPopup as the load type.
     */
    var cCmtFilterType: Int = 0

    /**
     * When true, no header sentinel is added and getViewType recognises only id -999; when false,
     * it recognises id -1 at position 0 and id -998, and removeComment shifts indexes by one.
     */
    var isCmtOldMode = false

    /**
     * Assigned in init and replaced on each non-old-mode setData, so showCmtPop and setData never
     * see it unassigned.
     */
    lateinit var cmtFilterPop: PopupWindow

    /**
     * Description text for the header row; bindView swaps two known phrases for a localized
     * resource string and shows any other text as it is.
     */
    var headerText: String? = null

    /**
     * Uses the load type saved under "comment_load_type" for the first popup, before any data has
     * arrived.
     */
    init {
        initCommentPopup(Setting.getInstance().loadInt("comment_load_type"))
    }

    /**
     * The anonymous holder ignores the data and position handed to setData and has bindView
     * re-read the item from adapterPosition, so all binding happens in one place.
     */
    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Comment> {
        val view = LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false)
        return object : BaseViewHolder<Comment>(view) {
            override fun setData(data: Comment, position: Int) {
                bindView(itemView, this)
            }
        }
    }

    /**
     * Example outside old mode: ids [-1, 5, -998] give types 1, 0 and 3, but id -1 at position 2
     * gives 0. In old mode only id -999 maps to 2, and -1 and -998 fall through to 0.
     */
    override fun getViewType(position: Int): Int {
        if (isCmtOldMode) {
            if (getItem(position).id == -999L) {
                return 2;
            }
        } else {
            if (getItem(position).id == -1L && position == 0) {
                return 1
            }
            if (getItem(position).id == -998L) {
                return 3;
            }
        }
        return 0
    }

    /**
     * Subtracts headerCount from the adapter position to get the data index, wraps the view in a
     * ViewHolder for id lookups and branches on the view type. buffer gathers reply text for the
     * row's content description.
     */
    private fun bindView(parent: View, baseViewHolder: BaseViewHolder<*>) {
        var i = baseViewHolder.adapterPosition - headerCount
        val comment = getItem(i) as Comment
        val holder = ViewHolder(parent)
        val buffer = StringBuffer()
        when (getViewType(i)) {
            0 -> {
                // Plays the one-time background flash for a comment flagged isFixShow.
                fixCommentShow(parent, comment)
                val author = comment.user
                if (author != null) {
                    // The third argument is true when the author is the blogger (bozhuUserId),
                    // which adds the author tag next to the name.
                    bindDataAboutUser(author, holder, comment.bozhuUserId == author.id)
                }
                val textView = holder.get<View>(R.id.detail_item_content) as CustomTextView
                val text = comment.text
                if (text != null && !text.isBlank()) {
                    // Shows the translated or original spanned text according to isShowTranslate;
                    // the link movement method makes spans in it clickable.
                    textView.text = if (comment.isShowTranslate) comment.decTranslateSpanned else comment.decTextSapnned
                    textView.movementMethod = LinkMovementClickMethod.getInstance()
                }
                textView.TouchExplorationEnabled()
                // The tag carries the comment and its data index for any code that reads
                // tag_common from this text view.
                textView.setTag(R.id.tag_common, CommentViewTag(comment, i))
                textView.isSingleLine = false
                // A comment that is still sending hides like and share controls, shows its state
                // string in the time slot and shows the fail marker only when isFail; a posted
                // comment shows extInfo there instead.
                if (comment is SendingComment) {
                    holder.getTextView(R.id.like_counts).visibility = View.GONE
                    holder.getImageView(R.id.detail_item_comment_icon).visibility = View.GONE
                    holder.getTextView(R.id.detail_item_createtime).text = (comment as SendingComment).stateStr
                    Utils.setTextSize(holder.getTextView(R.id.detail_item_createtime), 12f)
                    holder.getImageView(R.id.comment_share).visibility = View.GONE
                    holder.get<View>(R.id.comment_send_fail).visibility = if ((comment as SendingComment).isFail) View.VISIBLE else View.GONE
                } else {
                    holder.getTextView(R.id.like_counts).visibility = View.VISIBLE
                    holder.getImageView(R.id.detail_item_comment_icon).visibility = View.VISIBLE
                    holder.getTextView(R.id.detail_item_createtime).text = comment.extInfo
                    Utils.setTextSize(holder.getTextView(R.id.detail_item_createtime), 12f)
                    holder.get<View>(R.id.comment_send_fail).visibility = View.GONE
                    holder.getImageView(R.id.comment_share).visibility = View.VISIBLE
                }
                val like = holder.getImageView(R.id.detail_item_comment_icon)
                like.setTag(R.id.tag_common, comment)
                // Like toggle: the local flag, count and icon change at once, and the request runs
                // separately with its result ignored. Example: liked with 3 likes → tap → unlike
                // request, count 2, unliked icon. Only the like path reports the event.
                holder.get<View>(R.id.detail_item_comment_icon).setOnNeedLoginClick(true, true, R.string.first_like_text) { v ->
                    if (comment.isLiked) {
                        likeOrUnlike(false, comment.idstr)
                        comment.isLiked = false
                        comment.like_counts -= 1
                        updateLikeState(comment.like_counts, comment.isLiked, comment.id, holder)
                    } else {
                        likeOrUnlike(true, comment.idstr)
                        comment.isLiked = true
                        comment.like_counts += 1
                        updateLikeState(comment.like_counts, comment.isLiked, comment.id, holder)
                        reportCommentLike(comment, seaStatusData.getStatus())
                    }
                }

                // Tapping the count forwards to the icon, so both share the same login check and
                // toggle.
                holder.getTextView(R.id.like_counts).setOnClickListener {
                    holder.get<View>(R.id.detail_item_comment_icon).callOnClick()
                }
                holder.get<View>(R.id.detail_item_comment_icon).TouchExplorationEnabled()
                holder.getTextView(R.id.like_counts).TouchExplorationEnabled()
                // Without a data id the share button is disabled and drawn at half opacity.
                if (TextUtils.isEmpty(seaStatusData.getDataId())) {
                    holder.getImageView(R.id.comment_share).isEnabled = false
                    holder.getImageView(R.id.comment_share).alpha = 0.5f
                } else {
                    holder.getImageView(R.id.comment_share).isEnabled = true
                    holder.getImageView(R.id.comment_share).alpha = 1f
                }
                if (seaStatusData.getStatus() != null) {
                    // Share needs a network connection; it opens ShareCommentTempleActivity with
                    // the status and comment as JSON, an empty reply and comment type 0.
                    holder.getImageView(R.id.comment_share).setOnNeedLoginClick(true, true, R.string.first_like_text) { v ->
                        if (!WApplication.isIsNetWorkAvailable()) {
                            UIManager.showSystemToast(R.string.check_network)
                        } else {
                            val intent = Intent(WApplication.cContext, ShareCommentTempleActivity::class.java)

                            intent.putExtra("status", seaStatusData.getStatus()?.toJson() ?: "")
                            intent.putExtra("comment", comment.toJson() ?: "")
                            intent.putExtra("comment_reply", "")
                            intent.putExtra("comment_type", 0)
                            WIActions.startActivityWithAction(intent, Constant.Transaction.GROW_FADE)
                        }
                    }
                } else if (holder.getImageView(R.id.comment_share).visibility == View.VISIBLE) {
                }
                // This runs after the sending and posted branches, so the BOOL_SHEN_PING setting
                // alone decides the share button's final visibility for both kinds of comment.
                if (Setting.getInstance().loadBoolean("BOOL_SHEN_PING")) {
                    holder.getImageView(R.id.comment_share).visibility = View.VISIBLE
                } else {
                    holder.getImageView(R.id.comment_share).visibility = View.GONE
                }
                // Sets the count text, the like icon and the pick group to match the current like
                // state.
                updateLikeState(comment.like_counts, comment.isLiked, comment.id, holder)
                // Wires the pick button for a top-level comment, so no root comment is passed.
                amazingCommentPick(holder, comment, null, seaStatusData.getStatus(), context);

                //解析图片
                val bmiddleImage = comment.bmiddleImage
                // The image block shows only for a non-blank bmiddleImage: the list loads
                // showTimeLineImage with a multi-crop transform and a tap opens showDetailImage.
                if (bmiddleImage != null && !bmiddleImage.isBlank()) {
                    holder.get<View>(R.id.comment_image).visibility = View.VISIBLE
                    holder.get<View>(R.id.comment_gifsign).visibility = if (comment.imageIsGif()) View.VISIBLE else View.GONE
                    with(activity)
                            .load(comment.showTimeLineImage)
                            .transform(Transformation.MultiCrop)
                            .into(holder.getImageView(R.id.comment_image))
                    holder.getImageView(R.id.comment_image).setOnNeedLoginClick { view ->
                        val detailImage = comment.showDetailImage
                        UIManager.getInstance().showImageWithCompat((view as ImageView), detailImage, 0, true)
                    }
                    // The position is read again at long-press time because the row may have moved
                    // since it was bound; returning false leaves the event unconsumed.
                    holder.getImageView(R.id.comment_image).setOnLongClickListener {
                        if (comment !is SendingComment) {
                            val location = baseViewHolder.adapterPosition - headerCount;
                            if (location < count) {
                                showAddDiyOptions(location)
                            }
                        }
                        false
                    }
                    holder.getImageView(R.id.comment_image).TouchExplorationEnabled()
                } else {
                    holder.get<View>(R.id.comment_image).visibility = View.GONE
                    holder.get<View>(R.id.comment_gifsign).visibility = View.GONE
                }
                //点击针对发布微博的回复
                parent.setOnNeedLoginClick(true, true, R.string.first_comment) {
                    if (comment is SendingComment) {
                        if ((comment as SendingComment).isFail) {
                            showFailCommentOptions(comment as SendingComment)
                        }
                    } else {
                        if (comment.user != null) {
                            mView.replayComment(comment)
                        }
                    }
                }
                // With accessibility on, the holder is passed too so the options can act on this
                // row's views.
                parent.setOnLongClickListener {
                    if (comment is SendingComment) {
                        return@setOnLongClickListener false;
                    }
                    val location = baseViewHolder.adapterPosition - headerCount;
                    if (location < count) {
                        if (!Util.isAccessibilityEnabled(WApplication.cContext)) {
                            showCommentOptions(location)
                        } else {
                            showCommentOptions(location, holder)
                        }
                    }
                    false
                }
                // The reply area is cleared on every bind so a recycled row does not keep earlier
                // replies; it gets one line per reply, an optional "more" line, and is hidden when
                // empty.
                val floorLayout = holder.get<View>(R.id.detail_item_reply_content) as LinearLayout
                floorLayout.visibility = View.VISIBLE
                floorLayout.removeAllViews()
                if (comment.comments != null) {
                    var j = 0
                    for (floorComment in comment.comments) {
                        val textView1 = getReplayTextView(floorLayout, comment, floorComment)
                        textView1.text = floorComment.decTextSapnned
                        // Adds a numbered prefix and each reply's text to buffer for the spoken
                        // description.
                        buffer.append("第" + ++j + "条" + "评论微博用户" + floorComment.decTextSapnned.toString())
                    }
                }
                if (comment.moreDecSpanned != null) {
                    val textView2 = getReplayTextView(floorLayout, comment, null)
                    textView2.text = comment.moreDecSpanned
                    buffer.append(comment.moreDecSpanned.toString())
                    // Both values passed to toFloorCmt here are comment.id.
                    val id = comment.id
                    val status_id = comment.id
                    floorLayout.setOnClickListener { mView.toFloorCmt(comment, id, status_id) }
                }
                if (floorLayout.childCount == 0) {
                    floorLayout.visibility = View.GONE
                }
                i++
                if (i < count &&
                    getViewType(i) == 2) {
                    holder.get<View>(R.id.detail_item_sp).visibility = View.GONE
                } else {
                    holder.get<View>(R.id.detail_item_sp).visibility = View.VISIBLE
                }
                // Unlike the row's long press, this one still opens the accessibility options when
                // the position is out of range.
                floorLayout.setOnLongClickListener {
                    if (comment is SendingComment) {
                        return@setOnLongClickListener false;
                    }
                    val location = baseViewHolder.adapterPosition - headerCount;
                    if (location < count) {
                        if (!Util.isAccessibilityEnabled(WApplication.cContext)) {
                            showCommentOptions(location)
                        } else {
                            showCommentOptions(location, holder)
                        }
                    } else {
                        if (Util.isAccessibilityEnabled(WApplication.cContext)) {
                            showCommentOptions(location, holder)
                        }
                    }
                    false
                }
                floorLayout.TouchExplorationEnabled()
                // The spoken description joins the name, relative time, a fixed phrase, the text,
                // the like count, a phrase and the reply text gathered in buffer.
                val timeStr = Utils.getRelativeTimeForAccessibility(comment.created_at)
                val descString = StringBuffer()
                descString.append(comment.user?.name ?: "")
                descString.append(timeStr)
                descString.append(" 发布评论 ")
                descString.append(comment.decTextSapnned.toString())
                descString.append(comment.like_counts)
                descString.append(" 人赞 ")
                descString.append(buffer);
                parent.contentDescription = descString
            }
            1 -> {
                // Header row: the button label follows cCmtFilterType, and the description maps
                // the two known phrases to comment_recommend_blogger, otherwise showing headerText
                // or an empty string.
                holder.getTextView(R.id.comments_filter_btn).text = Res.getString(if (cCmtFilterType == 0) R.string.comment_by_hot else R.string.comment_by_time)
                holder.getTextView(R.id.comments_filter_desc).text = headerText?.let {
                    if (it.trim() == "以下为博主精选评论" || it.trim() == "comments selected by blogger") {
                        context.resources.getString(R.string.comment_recommend_blogger)
                    } else {
                        it
                    }
                } ?: (headerText ?: "")
                // mutate() gives this drawable its own state so the tint does not reach other
                // users of the same resource; LightingColorFilter(0, c) multiplies each colour
                // channel by 0 and adds c, so every pixel takes the link colour and keeps its
                // alpha.
                val filterImage = Res.getDrawable(R.drawable.ic_profile_filter).mutate()
                filterImage.colorFilter = LightingColorFilter(0, Res.getColor(R.color.link_blue1))
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(holder.getTextView(R.id.comments_filter_btn), filterImage, null, null, null)
                holder.get<View>(R.id.comments_filter_btn).setOnClickListener(object : SingleOnClickListener() {
                    override fun click(v: View) {
                        showCmtPop(v)
                    }
                })
                holder.get<View>(R.id.comments_filter_btn).TouchExplorationEnabled()
            }
            2 -> {
                // Separator row: shows the sentinel comment's text, reuses isLiked to choose link
                // blue or secondary text colour, and a tap opens hot comments.
                holder.getTextView(R.id.hot_cmt_footview_title).text = comment.text
                if (comment.isLiked) {
                    holder.getTextView(R.id.hot_cmt_footview_title)
                            .setTextColor(Res.getColor(R.color.link_blue1))
                } else {
                    holder.getTextView(R.id.hot_cmt_footview_title)
                            .setTextColor(Res.getColor(R.color.w_secondary_weibo_text))
                }
                parent.setOnClickListener(object : SingleOnClickListener() {
                    override fun click(v: View?) {
                        mView.toHotCmt(comment)
                    }
                })
            }
            3 -> {
                // Load row: isLiked is reused as state, so false shows the progress bar and true
                // shows the text. A tap sets it to false, rebinds the row to show progress and
                // asks the view to load the middle comments.
                parent.setBackgroundDrawable(
                    Res.getDrawable(R.drawable.w_repost_press_selector)
                );
                (holder.get(R.id.progress) as ProgressBar).visibility =
                    if (comment.isLiked) View.GONE else View.VISIBLE;
                // onVisibilityAggregated exists from API 24, hence the version check.
                if(android.os.Build.VERSION.SDK_INT>=24){
                    (holder.get(R.id.progress) as ProgressBar).onVisibilityAggregated(!comment.isLiked);
                }
                holder.get<View>(R.id.textParent).visibility =
                    if (comment.isLiked) View.VISIBLE else View.GONE
                parent.setOnNeedLoginClick { v ->
                    comment.isLiked = false
                    notifyItemChanged(i + headerCount)
                    mView.loadCmtCenter()
                }
            }
        }
    }

    /**
     * Clears the flag before animating so later rebinds do not replay it; the background fades
     * from the prompt colour to w_repost_bg over 1000 ms after a 500 ms delay, and the press
     * selector is then put back.
     */
    private fun fixCommentShow(parent: View, comment: Comment) {
        if (comment.isFixShow) {
            comment.isFixShow = false
            val colorFrom = Res.getColor(R.color.w_comment_prompt)
            parent.setBackgroundColor(colorFrom)
            val animation = ObjectAnimator.ofObject(parent, "backgroundColor",
                    ArgbEvaluator(),
                    colorFrom,
                    Res.getColor(R.color.w_repost_bg))
            animation.duration = 1000
            animation.addListener(object : SimpleAnimationListener() {

                override fun onAnimationEnd(animation: Animator) {
                    parent.setBackgroundDrawable(Res.getDrawable(R.drawable.press_rect_selector))
                }
            })
            animation.startDelay = 500
            animation.start()
        }
    }

    /**
     * count holds the on-screen x and y. Example on a 2000 px tall screen: a button at y 800 drops
     * the popup down below it; at y 1500 the popup is placed at 1500 − height/2 − 92dp. Both use
     * an x offset of screen width − 185dp.
     */
    private fun showCmtPop(v: View) {
        val count = IntArray(2)
        v.getLocationOnScreen(count)

        // drop down when the button sits in the upper half of the screen
        val isTopHf = if (count[1] < WApplication.requestScreenHeight() / 2) 1 else 0

        val xoff = WApplication.requestScreenWidth() - Utils.dip2px(185f)

        if (isTopHf == 1) {
            cmtFilterPop.showAsDropDown(v, xoff, 0)
        } else {
            cmtFilterPop.showAtLocation(v, Gravity.NO_GRAVITY, xoff, (count[1] - v.height * 0.5f - Utils.dip2px(92f)).toInt())
        }
    }

    /**
     * Builds a new popup for the given load type; choosing an item tells the view whether the item
     * of type 0 was picked.
     */
    fun initCommentPopup(loadType: Int) {
        cmtFilterPop = SeaPopFilterAdapter.getCommentPopup(activity, loadType) { item ->
            mView.cmtFilterChange(item.type == 0)
        }
    }

    /**
     * The avatar loads only when cDetailCmtShowImage is set. The author badge (English or Chinese
     * by locale) goes at the end of the name. Tapping the name opens a profile unless it is the
     * current user; tapping the avatar always does. A long press on another user's avatar opens
     * the at-dialog and is consumed.
     */
    private fun bindDataAboutUser(user: User, viewHolder: ViewHolder, isBozhu: Boolean) {
        if (WApplication.cDetailCmtShowImage) {
            with(activity)
                    .load(user.showAvatar())
                    .placeholder(Res.getDrawable(R.drawable.w_avatar_default))
                    .transform(Transformation.RounderCorner)
                    .tag(Constant.scrollTag)
                    .into(viewHolder.getImageView(R.id.detail_item_avatar))
            viewHolder.getImageView(R.id.detail_item_avatar).setTag(R.id.tag_common, user)
        }
        viewHolder.getTextView(R.id.detail_item_screenname).text = user.screen_name
        val tagIcon = if (!isBozhu) null else if (Utils.getLocalLanguage() == "en_US") Res.getDrawable(R.drawable.ic_detail_tag_author_en) else Res.getDrawable(R.drawable.ic_detail_tag_author_cn)
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                viewHolder.getTextView(R.id.detail_item_screenname), null, null, tagIcon, null)
        Utils.setTextSize(viewHolder.getTextView(R.id.detail_item_screenname), 14f)
        setVerified(viewHolder.getImageView(R.id.detail_item_v), user)
        viewHolder.getTextView(R.id.detail_item_screenname).setOnNeedLoginClick { view ->
            if (user != null) {
                if (user.id != AccountsStore.getCurUser().id) {
                    WIActions.openProfile(activity, user)
                }
            }
        }
        viewHolder.get<View>(R.id.detail_item_avatar).setOnNeedLoginClick {
            if (user != null) {
                WIActions.openProfile(activity, user)
            }
        }
        viewHolder.get<View>(R.id.detail_item_avatar).setOnLongClickListener {
            if (user != null && user.id != AccountsStore.getCurUserId()) {
                UrlClickableSpan.showAtDialog(context, user.name)
            }
            true
        }
        viewHolder.get<View>(R.id.detail_item_avatar).TouchExplorationEnabled()
        viewHolder.get<View>(R.id.detail_item_screenname).TouchExplorationEnabled()
    }

    /**
     * Example: verified with type 3 → organization badge, verified with type 0 → celebrity badge,
     * unverified with type 220 → daren badge. Anything else clears the image so a recycled view
     * loses its old badge.
     */
    fun setVerified(imageView: ImageView, user: User) {
        if (user.isVerified) {
            val type = user.verified_type
            if (type in 1..7)
                imageView.setImageResource(R.drawable.user_verified_organization)
            else
                imageView.setImageResource(R.drawable.user_verified_celebrity)
        } else if (user.verified_type == 220) {
            imageView.setImageResource(R.drawable.user_verified_daren)
        } else {
            imageView.setImageDrawable(null)
        }
    }

    /**
     * Stores the list and filter type, rebuilds the rows, then refreshes the first data row, which
     * outside old mode is the header, so its label follows the new filter.
     */
    fun setCommentData(comments: List<Comment>, filterType: Int, hasMore: Boolean, isLoadMore: Boolean = false) {
        storeCmtData = comments
        cCmtFilterType = filterType
        setData(isLoadMore)
        notifyItemChanged(headerCount + 0)
    }

    /**
     * Resubmits the stored list as a load-more with the current filter type; it does nothing when
     * no list has been stored.
     */
    fun setCommentMore(hasMore: Boolean) {
        val data = storeCmtData ?: return
        setCommentData(data, cCmtFilterType, true, true)
    }

    /**
     * Copies the stored list so adding the header sentinel leaves storeCmtData unchanged. Any
     * showing popup is dismissed before initCommentPopup replaces the reference to it.
     */
    private fun setData(loadMore: Boolean) {
        val comments = ArrayList<Comment>(storeCmtData ?: arrayListOf())
        if (cmtFilterPop.isShowing)
            cmtFilterPop.dismiss()
        if (!isCmtOldMode) {
            comments.add(0, Comment().apply { id = -1L })
            initCommentPopup(cCmtFilterType)
        }
        // Items match by id; contents count as equal unless the old item's id is -998, so the load
        // row is always rebound after a submit.
        doSubmit(comments, loadMore, EDiffCallback.diffItemCallbackHelper({ oldItem: Comment, newItem: Comment ->
            oldItem.id == newItem.id
        }, { oldItem: Comment, newItem: Comment ->
            oldItem.id != -998L
        }), EasyListUpdateCallback(this, null))
    }

    /**
     * position is the adapter data index; example outside old mode: position 3 removes
     * storeCmtData[2] and adapter row 3.
     */
    fun removeComment(position: Int) {
        val list = storeCmtData ?: return
        // The stored list is only changed when it is one of these two mutable types. The adapter
        // row is removed either way. Outside old mode the adapter has the header sentinel at 0.
        val index = if (isCmtOldMode) position else position - 1
        if (list is ArrayList<Comment>)
            list.removeAt(index)
        else if (list is CopyOnWriteArrayList<Comment>)
            list.removeAt(index)
        remove(position)
    }

    /**
     * Removes by equality from the stored list when it is one of the mutable types, then from the
     * adapter rows.
     */
    fun removeComment(comment: Comment) {
        val list = storeCmtData ?: return
        if (list is ArrayList<Comment>)
            list.remove(comment)
        else if (list is CopyOnWriteArrayList<Comment>)
            list.remove(comment)
        remove(comment)
    }

    /**
     * Success and error are both ignored; the caller has already updated the local like state and
     * the icon.
     */
    private fun likeOrUnlike(like: Boolean, idstr: String?) {
        likeComment(like, idstr)
                .compose(applyUIAsync())
                .subscribe({
                }, {
                })
    }

    /**
     * Forwards to the view only when the index still resolves to a comment.
     */
    private fun showCommentOptions(position: Int) {
        val comment = getItem(position)
        if (comment != null) {
            mView.showCommentOptions(comment, position)
        }
    }

    /**
     * Variant for accessibility that also hands over the row's holder.
     */
    private fun showCommentOptions(position: Int, viewHolder: ViewHolder) {
        val comment = getItem(position)
        if (comment != null) {
            mView.showCommentOptionsForAccessibility(comment, position, viewHolder)
        }
    }

    private fun showAddDiyOptions(position: Int) {
        val comment = getItem(position)
        if (comment != null) {
            mView.showAddDiyOptions(comment, position)
        }
    }

    /**
     * The options come from comment_fail_options: index 0 resends and index 1 removes the comment;
     * each refreshes the whole list.
     */
    private fun showFailCommentOptions(sendingComment: SendingComment) {
        val options = WApplication.cContext.resources.getStringArray(R.array.comment_fail_options)
        EasyDialog.Builder<Any>(activity)
                .items(*options)
                .itemsCallback(object : EasyDialog.ListCallback<Any> {
                    override fun onItemClick(dialog: EasyDialog, view: View, i: Int, o: Any) {
                        when (i) {
                            0 -> {
                                sendingComment.reSend()
                                notifyDataSetChanged()
                            }
                            1 -> {
                                removeComment(sendingComment)
                                notifyDataSetChanged()
                            }
                        }
                    }
                })
                .bottomSheetMode()
                .showListener(OnSkinDialogShowListener())
                .show()
    }

    /**
     * Builds one reply line and appends it to parent. A tap opens the floor view with the root id
     * and the reply's id, or -1 for the "more" line. With accessibility on, link handling is
     * turned off and a long press goes to the parent's options.
     */
    fun getReplayTextView(parent: LinearLayout, rootComment: Comment, childComment: Comment?): TextView {
        val id = rootComment.id
        val status_id = childComment?.id ?: -1L
        val view = TextView(activity)
        view.setTextColor(Res.getColor(R.color.w_secondary_weibo_text))
        view.setTextSize(14f)

        view.setLineSpacing(0f, 1.2f)
        view.setPadding(0, Utils.dip2px(2f), 0, Utils.dip2px(2f))
        view.setBackgroundDrawable(Res.getDrawable(R.drawable.press_rect_selector))
        if (!Util.isAccessibilityEnabled(WApplication.cContext)) {
            view.movementMethod = LinkMovementClickMethod.getInstance()
        } else {
            view.movementMethod = null
        }
        view.setOnNeedLoginClick {
            mView.toFloorCmt(rootComment, id, status_id)
        }

        if(Util.isAccessibilityEnabled(WApplication.cContext)){
            view.setOnLongClickListener {
                parent.performLongClick()
                false
            }
        }

        if (childComment != null) {
            view.setTag(R.id.tag_common, CommentViewTag(childComment, -1))
        }
        parent.addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        view.TouchExplorationEnabled()
        parent.TouchExplorationEnabled()
        return view
    }

    /**
     * Type 1 header, 2 separator line, 3 load row; type 0 and any other value use the normal
     * comment layout.
     */
    private fun getLayoutId(type: Int): Int {
        return when (type) {
            1 -> R.layout.detail_comment_header_v2
            2 -> R.layout.item_comment_line
            3 -> R.layout.view_center_more
            else -> R.layout.item_status_detail_new
        }
    }

    /**
     * Static helpers so other screens can render like and pick state with the same ViewHolder ids.
     */
    companion object {
        @JvmStatic
        fun updateLikeState(likeCount: Int, liked: Boolean, commentId: Long, viewHolder: ViewHolder) {
            if (likeCount == 0) {
                viewHolder.getTextView(R.id.like_counts).text = ""
            } else {
                viewHolder.getTextView(R.id.like_counts).text = "" + likeCount
            }
            if (liked) {
                displayCommentPickBtn(viewHolder, commentId)
                viewHolder.getImageView(R.id.detail_item_comment_icon).setImageDrawable(
                        Res.getDrawable(R.drawable.ic_comment_liked)
                )
            } else {
                viewHolder.get<View>(R.id.item_send_amazing_group).visibility = View.GONE
                viewHolder.getTextView(R.id.detail_item_screenname)?.maxWidth = Utils.dip2px(175f)
                viewHolder.getImageView(R.id.detail_item_comment_icon).setImageDrawable(
                        Res.getDrawable(R.drawable.ic_comment_like)
                )
            }
        }

        /**
         * Shown only when the current user's permission flag is set; the name narrows to 130dp to
         * fit the group, and the label and icon selection follow the per-comment pick flag.
         */
        private fun displayCommentPickBtn(viewHolder: ViewHolder, commentId: Long) {
            val showShenping = Setting.getInstance().loadBoolean("BOOL_SHEN_PING_PERMISSION_" + AccountsStore.getCurUserId(), false)
            if (showShenping) {
                displayTips(viewHolder)
                val alreadyPick = Setting.getInstance().loadBoolean(commentId.getCommentPickKey(), false)
                viewHolder.get<View>(R.id.item_send_amazing_group).visibility = View.VISIBLE
                viewHolder.getTextView(R.id.detail_item_screenname)?.maxWidth = Utils.dip2px(130f)
                if (alreadyPick) {
                    viewHolder.getTextView(R.id.item_send_amazing).text = "已Pick"
                    viewHolder.getImageView(R.id.item_send_amazing_icon).isSelected = true;
                } else {
                    viewHolder.getTextView(R.id.item_send_amazing).text = "送神评"
                    viewHolder.getImageView(R.id.item_send_amazing_icon).isSelected = false;
                }
            }
        }

        @JvmStatic
        fun amazingCommentPick(viewHolder: ViewHolder, comment: Comment, rootComment: Comment?, status: Status?, context: Context) {
            val textView = viewHolder.getTextView(R.id.item_send_amazing)
            textView.setOnNeedLoginClick {
                val key = comment.id.getCommentPickKey()
                val alreadyPick = Setting.getInstance().loadBoolean(key, false)
                if (alreadyPick) {
                    UIManager.showSystemToast("已经pick过这条评论了哦")
                } else {
                    val item = AmazingComment.from(comment, status, rootComment) ?: return@setOnNeedLoginClick
                    if (status == null || !status.isVisibleToPublic) {
                        LogAgent.pickAmazingEvent(item, false, "微博类型不支持，非公开")
                        UIManager.showSystemToast("该微博不是公开微博，不能送神评")
                        return@setOnNeedLoginClick
                    } else if (status.retweeted_status != null) {
                        LogAgent.pickAmazingEvent(item, false, "微博类型不支持，转发")
                        UIManager.showSystemToast("转发的微博不支持送神评")
                        return@setOnNeedLoginClick
                    } else pickComment(item)
                            .compose(applyUIAsync())
                            .subscribe(object : ObserverAdapter<Boolean>() {
                                override fun onNext(t: Boolean) {
                                    Setting.getInstance().saveBoolean(key, true)
                                    textView.text = "已Pick"
                                    viewHolder.getImageView(R.id.item_send_amazing_icon).isSelected = true;
                                    JCUtils.getAppCompActivity(context)?.let {
                                        SeaTipsAdapter(context, true, "").apply {
                                            showPickComment(it)
                                        }
                                    };
                                }

                                override fun onError(e: Throwable) {
                                    UIManager.showSystemToast(e.message)
                                }
                            })
                }
            }
            // The pick icon gets the tinted state drawable and forwards taps to the label's
            // handler.
            val drawable = shenpingIconDrawable(context);
            viewHolder.getImageView(R.id.item_send_amazing_icon).setImageDrawable(drawable);
            viewHolder.getImageView(R.id.item_send_amazing_icon).setOnClickListener {
                textView.callOnClick();
            };
        }

        /**
         * Shows the pick tip once: the flag defaults to true and is saved as false right after
         * showing.
         */
        private fun displayTips(viewHolder: ViewHolder) {
            if (Setting.getInstance().loadBoolean("BOOL_SHEN_PING_TIPS_DISPLAY", true)) {
                val tips = HtmlUtil.fromHtml("Pick 你心目中的神评论吧~\n" +
                        "<font color='#4F7BB3'>查看神评鉴定标准></font>");
                SeaTipsAdapter(viewHolder.parent.context, true, tips ?: "", Gravity.END)
                        .showTips(viewHolder.getImageView(R.id.item_send_amazing_icon), 0, -Utils.dip2px(100f), { });

                Setting.getInstance().saveBoolean("BOOL_SHEN_PING_TIPS_DISPLAY", false);
            }
        }

        /**
         * Returns null when the icon resource is missing; otherwise it tints a mutated copy and
         * returns the result of selectedDrawable with the picked icon, so toggling isSelected on
         * the icon switches its look.
         */
        @JvmStatic
        fun shenpingIconDrawable(context: Context): StateListDrawable? {
            val drawable = context.getDrawable(R.drawable.ic_comment_pick);
            return drawable?.mutate()?.let {
                it.setTint(Res.getColor(R.color.w_quarternary_time));
                it.selectedDrawable(context.getDrawable(R.drawable.ic_comment_pickd));
            };
        }

    }
}
