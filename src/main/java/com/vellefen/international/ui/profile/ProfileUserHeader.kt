/*
 * Builds and binds the header row of a user profile list: name, gender icon, friend and follower
 * counts, IP location, description, action buttons and a nested list of recommended users.
 * onCreateView inflates the layout, caches child views in nullable fields and wires click handlers
 * that read presenter.profileModel when they fire, not when they are set. onBindView then fills
 * the cached views from that same model, so it only has an effect after onCreateView has run.
 * Follow, unfollow, blacklist removal and recommend replacement requests go to the presenter. The
 * public methods such as showRecommendUsers, updateFollower, showBlockTip and unBlock let other
 * code refresh parts of the header without a full rebind.
 */
package com.vellefen.international.ui.profile

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lib.weico.UmengAgent
import com.lib.weico.WIActions
import com.talrafen.Util
import com.qihuan.core.EasyButton
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.zalsabex.loader.OnSkinDialogShowListener
import com.zalsabex.loader.SkinManager
import com.weibointl.intlrecyclerview.eRecyclerView.ItemView
import com.vellefen.international.WApplication
import com.vellefen.international.activity.FollowersMVPActivity
import com.vellefen.international.activity.FriendsMVPActivity
import com.vellefen.international.activity.OtherUserLikeActivity
import com.vellefen.international.activity.compose.SeaMsgComposeActivity
import com.vellefen.international.activity.detail.ProfileDetailActivity
import com.vellefen.international.activity.profile.ExpandTextView
import com.vellefen.international.activity.profile.QrcodeActivity
import com.vellefen.international.animation.AnimationUtil
import com.vellefen.international.customDialog.GroupCheckDialog
import com.vellefen.international.flux.NeedLoginClickListener
import com.vellefen.international.flux.SingleOnClickListener
import com.vellefen.international.flux.model.Cards
import com.vellefen.international.manager.UIManager
import com.vellefen.international.model.sina.User
import com.vellefen.international.other.MsgPullManager
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.ApiHelper
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.HtmlUtil
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.StringUtil
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.createShape
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.with
import com.vellefen.international.view.ItemAnimatorHelper
import com.vellefen.international.view.MySimpleRecycleAdapter
import com.vellefen.international.view.RecyclerViewHolder
import com.vellefen.international.view.SizedTextView

/**
 * Header item whose state is split between the cached views below and presenter.profileModel,
 * which is read again by every bind step and click handler.
 */
class ProfileUserHeader(val presenter:ProfileContract.IPresenter) :ItemView{
    /**
     * Action views cached by onCreateView; they stay null until then, and every access uses ?. so
     * calls made before inflation change nothing.
     */
    private var profileHeaderDm: ImageView?=null
    private var profileHeaderRootLayout: View?=null
    private var profileHeaderFollow: TextView?=null
    private var profileHeaderEdit: ImageView?=null
    private var profileHeaderQrcode: ImageView?=null
    private var profileHeaderRecommend: ImageView?=null
    private var profileOnlineTip: TextView? = null  //SuperTopic mark
    private var profileBlockBtn:TextView?=null

    /**
     * Text and count views looked up in initHeaderOne; displayUserInfo and showUser write their
     * contents on each bind.
     */
    private var cPersonName: TextView? = null
    private var cPersonalDesc: ExpandTextView? = null
    private var cIPLocation: SizedTextView? = null
    private var cFollowersCount: TextView? = null
    private var cFriendsCount: TextView? = null
    private var cHisLikesText: TextView? = null
    private var cPersonSex: ImageView? = null
    /**
     * Unread follower badge; updateFollower shows or hides it, and tapping the followers count
     * hides it again.
     */
    var cFollowerNotice: TextView? = null

    /**
     * Recycler for recommended users; its adapter treats position 0 as a title row, not a user.
     */
    private var recommendRecycler:RecyclerView?=null
    /**
     * Container around the recommend list; internal so other code in the module can reach it.
     */
    internal var recommendRecyclerParent:FrameLayout?=null
    private var recommendRecyclerAdapter:MySimpleRecycleAdapter<Cards>?=null
    /**
     * 20dp corner radius in pixels; it must stay declared above leftEggBg and rightEggBg, because
     * Kotlin runs property initializers in declaration order and the shapes read it while being
     * built.
     */
    private val cornerR = Utils.dip2px(20f).toFloat()
    internal var isShowRecommend = false
    /**
     * Inflates the header, caches its views, swaps icons for pressable drawables and attaches
     * every click handler; the handlers look up the user at click time, so a later model change is
     * picked up without rewiring.
     */
    override fun onCreateView(parent: ViewGroup): View? {
        val context = parent.context ?: return null
        // attachToRoot is false, so the view gets the parent's layout params but is left for the
        // caller to attach.
        val header = LayoutInflater.from(context).inflate(R.layout.layout_profile_user, parent, false)
        header.setBackgroundColor(Res.getColor(R.color.w_card_bg))

        profileHeaderRootLayout = header.findViewById(R.id.profile_header_root_layout)
        profileHeaderEdit = header.findViewById(R.id.profile_header_edit)
        profileHeaderQrcode = header.findViewById(R.id.profile_header_qrcode)
        profileHeaderFollow = header.findViewById(R.id.profile_header_follow)
        profileHeaderDm = header.findViewById(R.id.profile_header_dm)
        profileHeaderRecommend = header.findViewById(R.id.profile_header_show_recommend)
        profileOnlineTip = header.findViewById(R.id.profile_online_tip)
        profileBlockBtn = header.findViewById(R.id.profile_header_blocked)
        initHeaderOne(header)
        initRecommendView(header)
        // Each icon is replaced by the drawable returned from ActivityUtils.convert2Pressable,
        // built from the icon it already had.
        profileHeaderDm?.let {
            it.setImageDrawable(ActivityUtils.convert2Pressable(it.drawable))
        }
        profileHeaderEdit?.let {
            it.setImageDrawable(ActivityUtils.convert2Pressable(it.drawable))
        }
        profileHeaderQrcode?.let {
            it.setImageDrawable(ActivityUtils.convert2Pressable(it.drawable))
        }
        profileHeaderRecommend?.let{
            it.setImageDrawable(ActivityUtils.convert2Pressable(it.drawable))
        }

        // The recommend toggle gets the shape with cornerR in the middle four radius entries;
        // rightEggBg is already set here because property initializers finish before any method
        // runs.
        profileHeaderRecommend?.background = rightEggBg
        profileHeaderEdit?.setOnClickListener {
            // The edit screen opens only when the app reports a network; otherwise a toast is
            // shown and nothing else happens.
            if (WApplication.isIsNetWorkAvailable()) {
                presenter.profileModel.user?.let {
                    val intent = Intent(context, ProfileDetailActivity::class.java)
                    // The profile user is passed as JSON under the "user" extra, the same key used
                    // by every screen this header opens.
                    intent.putExtra("user", it.toJson())
                    WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
                }
            } else
                UIManager.showSystemToast(R.string.check_network)
        }
        profileBlockBtn?.setOnClickListener {
            // Removes the profile owner, taken by userId from the model, from the blacklist
            // through the presenter.
            presenter.removeFromBlackList(presenter.profileModel.userId)
        }

        //二维码
        profileHeaderQrcode?.setOnClickListener {
            presenter.profileModel.user?.let {
                val intent = Intent(context, QrcodeActivity::class.java)
                intent.putExtra("user", it.toJson())
                WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP)
            }
        }
        // Opens message compose for the shown user; nothing happens when the model has no user
        // yet.
        profileHeaderDm?.setOnNeedLoginClick(true, true, R.string.unlogin_send_dm) {
            presenter.profileModel.user?.let {
                val intent = Intent(context, SeaMsgComposeActivity::class.java)
                intent.putExtra("user", it.toJson())
                WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
            }
        }

        profileHeaderFollow?.setOnNeedLoginClick(true, true, R.string.unlogin_follow_user) {
            // A blacklisted user cannot be followed: the handler shows a toast and stops before
            // any request is made.
            if (presenter.profileModel.isInBlack == true) {
                UIManager.showSystemToast("已经加入黑名单，无法进行关注")
                return@setOnNeedLoginClick
            }
            val user = presenter.profileModel.user ?: return@setOnNeedLoginClick
            // Following already: a bottom sheet offers group editing or unfollow; not following: a
            // follow request is sent directly.
            if (user.isFollowing) {
                // The sheet is built in one of two forms depending on Util.isAccessibilityEnabled;
                // when that check returns true, the list gets a third, explicit cancel item.
                val isEnablePayAttention = Util.isAccessibilityEnabled(WApplication.cContext)
                if (!isEnablePayAttention) {
                    EasyDialog.Builder<Any>(context)
                        .items(arrayListOf(R.string.edit_group_text, R.string.unfollower).map { context.getString(it) })
                        .bottomSheetMode()
                        .itemsCallback(object: EasyDialog.ListCallback<Any> {
                            override fun onItemClick(dialog: EasyDialog, view: View, which: Int, item: Any?) {
                                when (which) {
                                    // Item indices match the list order: 0 opens the group dialog,
                                    // 1 opens an unfollow confirmation showing the name in bold.
                                    0 -> {
                                        showGroupCheckDialog(context, user)
                                    }
                                    1 -> EasyDialog.Builder<Any>(context)
                                            .content(Html.fromHtml(String.format(context.getString(R.string.no_pay_attention), "<b>" + user.screen_name + "</b>")))
                                            .positiveText(WApplication.cContext.getString(R.string.dialog_unfollower))
                                            .negativeText(WApplication.cContext.getString(R.string.cancel))
                                            .onPositive(object : EasyDialog.SingleButtonCallback {
                                                override fun onClick(dialog: EasyDialog, which: EasyButton.EasyButtonType) {
                                                    // Unfollow is sent only from the confirmation's
                                                    // positive button, with the id and screen name
                                                    // captured when the sheet was opened.
                                                    presenter.requestFriendshipsDestroy(user.id, user.screen_name)
                                                }
                                            })
                                            .showListener(OnSkinDialogShowListener())
                                            .show()
                                    else -> {}
                                }
                            }
                        })
                        .showListener(OnSkinDialogShowListener())
                        .show()
                } else {
                    EasyDialog.Builder<Any>(context)
                        .items(arrayListOf(R.string.edit_group_text, R.string.unfollower, R.string.cancel).map { context.getString(it) })
                        .bottomSheetMode()
                        .itemsCallback(object: EasyDialog.ListCallback<Any> {
                            override fun onItemClick(dialog: EasyDialog, view: View, which: Int, item: Any?) {
                                when (which) {
                                    0 -> {
                                        showGroupCheckDialog(context, user)
                                    }
                                    1 -> EasyDialog.Builder<Any>(context)
                                            .content(Html.fromHtml(String.format(context.getString(R.string.no_pay_attention), "<b>" + user.screen_name + "</b>")))
                                            .positiveText(WApplication.cContext.getString(R.string.dialog_unfollower))
                                            .negativeText(WApplication.cContext.getString(R.string.cancel))
                                            .onPositive(object : EasyDialog.SingleButtonCallback {
                                                override fun onClick(dialog: EasyDialog, which: EasyButton.EasyButtonType) {
                                                    presenter.requestFriendshipsDestroy(user.id, user.screen_name)
                                                }
                                            })
                                            .showListener(OnSkinDialogShowListener())
                                            .show()
                                    // Index 2 exists only in this form of the sheet and just
                                    // closes it.
                                    2 -> dialog.dismiss()
                                    else -> {}
                                }
                            }
                        })
                        .showListener(OnSkinDialogShowListener())
                        .show()
                }
            } else {
                // The callback receives whether the follow succeeded; true calls
                // showRecommendView(true), false shows a failure toast.
                presenter.requestFriendshipsCreate(user.id, user.screen_name) {
                    if (it) {
                        showRecommendView(true)
                    } else
                        UIManager.showSystemToast(R.string.process_fail)
                }
                // The analytics event is logged right after the request call, whatever the
                // callback later reports.
                UmengAgent.onEvent(context, "follow_user", "个人页")
            }
        }

        return header
    }

    /**
     * Sets up the recommend list: an adapter whose first row is a title and whose other rows are
     * user cards, a vertical layout manager, a slide item animator, and the toggle click handler.
     */
    private fun initRecommendView(header:View){
        recommendRecyclerParent = header.findViewById(R.id.recommend_recycler_parent)
        recommendRecycler = header.findViewById(R.id.recommend_recycler)
        recommendRecyclerAdapter = object : MySimpleRecycleAdapter<Cards>(R.layout.item_recommend_user) {
            override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
                // Row 0 is the title row: top padding, title shown, user card hidden.
                // showRecommendUsers puts an empty Cards there for this slot.
                if (position == 0){
                    holder.itemView.setPadding(0, Utils.dip2px(5f), 0, 0)
                    holder.getView(R.id.recommend_title).visibility = View.VISIBLE
                    holder.getView(R.id.recommend_parent).visibility = View.GONE
                    // mutate() gives this row its own drawable state, so the color filter does not
                    // spread to other users of the same drawable; LightingColorFilter with
                    // multiply 0 paints every pixel in the page background color and keeps alpha.
                    val ivArrowUp = holder.getImageView(R.id.recommend_arrow_up).drawable.mutate()
                    ivArrowUp.colorFilter = LightingColorFilter(0, Res.getColor(R.color.w_page_bg))
                    holder.getImageView(R.id.recommend_arrow_up).setImageDrawable(ivArrowUp)
                }else{
                    // User rows clear the padding and swap visibility back, because a holder
                    // recycled from row 0 keeps the title-row settings otherwise.
                    holder.itemView.setPadding(0, 0, 0, 0)
                    holder.getView(R.id.recommend_title).visibility = View.GONE
                    holder.getView(R.id.recommend_parent).visibility = View.VISIBLE
                    val parentDrawable:Drawable = holder.getView(R.id.recommend_parent).background.mutate()
                    parentDrawable.colorFilter = LightingColorFilter(0,Res.getColor(R.color.w_page_bg))
                    holder.getView(R.id.recommend_parent).background = parentDrawable

                    val card = getItem(position)
                    // A card without a user returns early, leaving whatever a recycled holder
                    // showed from its previous bind.
                    val recommendUser = card.user ?: return
                    holder.getTextView(R.id.friends_item_screen_name).text = recommendUser.screen_name
                    Utils.setTextSize(holder.getTextView(R.id.friends_item_screen_name), 16f)
                    holder.getTextView(R.id.friends_item_description).text = card.desc1
                    Utils.setTextSize(holder.getTextView(R.id.friends_item_description), 12f)
                    // Avatar is loaded from the HD url with a default placeholder and the
                    // RounderCorner transformation.
                    header.context.with()
                            .load(recommendUser.avatarHd)
                            .placeholderRes(R.drawable.w_avatar_default)
                            .transform(Transformation.RounderCorner, -1)
                            .into(holder.getImageView(R.id.friends_item_image))
                    // Badge choice: verified with verified_type 1..7 (say 3) shows the
                    // organization badge, verified with any other type (say 0) shows the celebrity
                    // badge, not verified but type 220 shows the daren badge, and anything else
                    // hides it.
                    if (recommendUser.isVerified) {
                        holder.getImageView(R.id.friends_item_image_v).visibility = View.VISIBLE
                        if (recommendUser.verified_type in 1..7) {
                            holder.getImageView(R.id.friends_item_image_v).setImageResource(R.drawable.user_verified_organization)
                        } else {
                            holder.getImageView(R.id.friends_item_image_v).setImageResource(R.drawable.user_verified_celebrity)
                        }
                    } else if (recommendUser.verified_type == 220) {
                        holder.getImageView(R.id.friends_item_image_v).visibility = View.VISIBLE
                        holder.getImageView(R.id.friends_item_image_v).setImageResource(R.drawable.user_verified_daren)
                    } else {
                        holder.getImageView(R.id.friends_item_image_v).visibility = View.GONE
                    }

                    // Follow icon reflects isFollowing on the card's user object; the click
                    // handler below flips that same object.
                    if (recommendUser.isFollowing) {
                        holder.getImageView(R.id.friends_isfriends).setImageDrawable(Res.getDrawable(R.drawable.ic_alluser_follow))
                    } else {
                        holder.getImageView(R.id.friends_isfriends).setImageDrawable(Res.getDrawable(R.drawable.ic_alluser_unfollow))
                    }
                    //点击父item 查看用户
                    holder.getView(R.id.recommend_parent).setOnClickListener(RecommendItemClickListener(header,recommendUser))

                    //correspond unFollow or follow
                    holder.getImageView(R.id.friends_isfriends).setOnClickListener {
                        // Not following: the icon is disabled during the request so repeat taps
                        // send nothing more, and is enabled again on either result. Following: a
                        // confirmation dialog opens, and its positive button is an
                        // UnfollowCallback given this header, the user and this adapter.
                        if (!recommendUser.isFollowing) {
                            holder.getImageView(R.id.friends_isfriends).isEnabled = false
                            presenter.requestFriendshipsCreate(recommendUser.id, recommendUser.screen_name) {
                                if (it) {
                                    // On success the card's user is marked as followed, the icon
                                    // changes, and the presenter is asked to replace this card; on
                                    // failure only the icon is enabled again.
                                    recommendUser.isFollowing = true
                                    holder.getImageView(R.id.friends_isfriends).setEnabled(true)
                                    holder.getImageView(R.id.friends_isfriends).setImageDrawable(Res.getDrawable(R.drawable.ic_alluser_follow))
                                    presenter.replaceRecommendUser(card)
                                }  else
                                    holder.getImageView(R.id.friends_isfriends).setEnabled(true)
                            }
                        } else
                            EasyDialog.Builder<Any>(header.context).content(Html.fromHtml(String.format(header.context.getString(R.string.no_pay_attention), "<b>" + recommendUser.screen_name + "</b>")))
                                    .positiveText(WApplication.cContext.getString(R.string.dialog_unfollower))
                                    .negativeText(WApplication.cContext.getString(R.string.cancel))
                                    .onPositive(UnfollowCallback(this@ProfileUserHeader, recommendUser, this))
                                    .showListener(OnSkinDialogShowListener())
                                    .show()

                    }
                }
            }
        }
        // Vertical list; the row height is fixed later in showRecommendUsers by measuring it with
        // all rows loaded.
        recommendRecycler?.layoutManager = LinearLayoutManager(header.context)
        recommendRecycler?.adapter = recommendRecyclerAdapter
        recommendRecycler?.itemAnimator = ItemAnimatorHelper.build().changeAnimStyle(ItemAnimatorHelper.AnimStyle.SLIDE)

        profileHeaderRecommend?.setOnClickListener{
            showRecommendView(!isShowRecommend)
        }
    }

    private fun animRecommend(mRecommendRecyclerParentHeight:Int,recyclerHeight:Int){
        val va = ValueAnimator.ofInt(mRecommendRecyclerParentHeight, recyclerHeight)
        recommendRecyclerParent?.visibility = View.VISIBLE
        va.addUpdateListener { animation ->
            val lp = recommendRecyclerParent?.layoutParams
            if (lp != null) {
                lp.height = animation.animatedValue as Int
                recommendRecyclerParent!!.setLayoutParams(lp)
            }
        }
        va.addListener(AnimRecommendListener(recyclerHeight,this))
        va.duration = 150
        va.start()
    }


    /**
     * Looks up the name, gender, count, like, notice, description and IP views; called once from
     * onCreateView before any bind.
     */
    private fun initHeaderOne(header: View) {
        cPersonSex = header.findViewById(R.id.person_sex)
        cPersonName = header.findViewById(R.id.personal_name)
        cFriendsCount = header.findViewById(R.id.friends_count_0)
        cFollowersCount = header.findViewById(R.id.followers_count_0)
        cHisLikesText = header.findViewById(R.id.his_like_0)
        cFollowerNotice = header.findViewById(R.id.follower_Notice_0)
        // The three tappable count texts share the app-wide typeface held in WApplication.type.
        cFriendsCount?.typeface = WApplication.type
        cFollowersCount?.typeface = WApplication.type
        cHisLikesText?.typeface = WApplication.type
        cPersonalDesc = header.findViewById(R.id.personal_desc)
        cIPLocation = header.findViewById(R.id.ip_location)
    }

    /**
     * Order matters: showUser and showBlockIfNeed write the count texts through displayUserInfo,
     * and initAccessibilityDesc reads those texts afterwards to build the spoken description.
     */
    override fun onBindView(headerView: View) {
        showUser()
        showLike(headerView)
        showSuperTopic(headerView)  //超话
        showBlockIfNeed()
        initAccessibilityDesc()
    }

    /**
     * Joins the name, verified reason, description and current count texts into one content
     * description. Example: name A, reason R, description D gives "A，认证：R，简介：D", then "，" plus the
     * friends text and "，" plus the followers text.
     */
    private fun initAccessibilityDesc() {
        val user = presenter.profileModel.user ?: return
        val sb = StringBuffer(user.screen_name)
        val verified = user.verified_reason
        sb.append("，认证：")
        sb.append(verified)
        sb.append("，简介：")
        val desc = user.description
        sb.append(desc)
        // The counts are taken as already formatted by displayUserInfo, so in block mode they read
        // as "****".
        cFriendsCount?.text?.let {
            sb.append("，")
            sb.append(it.toString())
        }
        cFollowersCount?.text?.let {
            sb.append("，")
            sb.append(it.toString())
        }
        profileHeaderRootLayout?.contentDescription = sb.toString()
    }

    private fun hasSuperTopic(profileModel: ProfileModel): Boolean {
        return false
    }


    /**
     * Shows the super topic tag when hasSuperTopic allows it, tinted link blue at alpha 40 and
     * opening the topic scheme on click; returns early without a context or the tip view.
     */
    private fun showSuperTopic(headerView: View?) {
        if (headerView?.context == null) return
        val profileOnlineTip = profileOnlineTip ?: return

        if (hasSuperTopic(presenter.profileModel)) {
            profileOnlineTip.visibility = View.VISIBLE
            // API 21 and up tint the background through a tint list; older versions mutate the
            // drawable and recolor it with a filter plus alpha instead.
            if (ApiHelper.apiVersion21) {
                profileOnlineTip.backgroundTintList = ColorStateList.valueOf(
                    ColorUtils.setAlphaComponent(Res.getColor(R.color.link_blue1), 40))
            } else {
                val drawable = profileOnlineTip.background.mutate()
                drawable.colorFilter = LightingColorFilter(0, Res.getColor(R.color.link_blue1))
                drawable.alpha = 40
                profileOnlineTip.background = drawable
            }
            // The tag is wrapped in #: superTopicTitleSub "abc" gives "#abc#", and a null subtitle
            // falls back to the user name.
            profileOnlineTip.text = "#" + (presenter.profileModel.superTopicTitleSub ?: presenter.profileModel.userName) + "#"
            profileOnlineTip.setOnClickListener(object : SingleOnClickListener() {
                override fun click(view: View) {
                    UIManager.getInstance().showTopicActivity("", presenter.profileModel.superTopicScheme)
                }
            })
        }
    }


    /**
     * Shows or hides the likes link and sets its label and click handler; returns without changes
     * when the context, the user or isShowUserLike is null.
     */
    private fun showLike(container: View?) {
        val context = container?.context ?: return
        val user = presenter.profileModel.user ?: return
        // A null isShowUserLike leaves the current visibility alone; only an explicit false hides
        // the link.
        val isShowLike = presenter.profileModel.isShowUserLike ?: return
        if (!isShowLike) {
            cHisLikesText?.visibility = View.GONE
            return
        }
        cHisLikesText?.visibility = View.VISIBLE
        // The label depends on whose profile this is: own likes, or her/his likes with genderInt 0
        // meaning her and any other value meaning his.
        if (presenter.profileModel.isMyProfile)
            cHisLikesText?.setText(R.string.my_likes)
        else {
            // init() is called on the user before genderInt is read.
            user.init()
            cHisLikesText?.setText(if (user.genderInt == 0) R.string.her_like else R.string.his_like)
        }
        // Opens the user's liked items; NeedLoginClickListener supplies the login prompt built in
        // dialogMessage, and block mode makes the click do nothing.
        cHisLikesText?.setOnClickListener(object : NeedLoginClickListener("profileHeader", "", "") {
            override fun dialogMessage(dialogBuilder: EasyDialog.Builder<*>): EasyDialog.Builder<*> {
                return dialogBuilder
                    .content(context.resources.getString(R.string.unlogin_more_info, user.screen_name))
                    .positiveText(R.string.alert_dialog_login)
                    .negativeText(R.string.alert_dialog_unlogin)
            }

            override fun click(view: View) {
                if(presenter.profileModel.isBlockMode) return
                val intent = Intent(context, OtherUserLikeActivity::class.java)
                intent.putExtra("user", user.toJson())
                WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
            }
        }.enableDialog())
    }

    /**
     * Brings the header into or out of block mode to match the model; both paths re-render the
     * user info and the action buttons.
     */
    private fun showBlockIfNeed() {
        if (presenter.profileModel.isBlockMode) {
            showBlockTip()
        } else {
            unBlock()
        }
    }

    /**
     * Three exclusive button layouts: block mode hides all actions, own profile shows only edit,
     * any other profile shows follow. updateFollow false skips restyling the follow button in that
     * last case.
     */
    private fun updateProfileBtn(profileModel: ProfileModel, updateFollow: Boolean = true) {
        if (profileModel.isBlockMode) {
            profileHeaderDm?.visibility = View.GONE
            profileHeaderFollow?.visibility = View.GONE
            profileHeaderRecommend?.visibility = View.GONE
            profileHeaderEdit?.visibility = View.GONE
            profileHeaderQrcode?.visibility = View.GONE
        } else if (profileModel.isMyProfile) {
            profileHeaderDm?.visibility = View.GONE
            profileHeaderFollow?.visibility = View.GONE
            profileHeaderRecommend?.visibility = View.GONE
            profileHeaderEdit?.visibility = View.VISIBLE
            profileHeaderQrcode?.visibility = View.GONE
        } else {
            profileHeaderDm?.visibility = View.GONE
            profileHeaderFollow?.visibility = View.VISIBLE
            profileHeaderEdit?.visibility = View.GONE
            profileHeaderQrcode?.visibility = View.GONE
            // showFollowStatus also sets the recommend toggle's visibility, which this branch
            // leaves unchanged.
            if (updateFollow)
                showFollowStatus()
        }
    }

    /**
     * Binds name, gender icon, button layout and count click handlers, then the info text; returns
     * early with no user or when the DM view, whose context is used, was never inflated.
     */
    private fun showUser() {
        val profileModel = presenter.profileModel
        val user = profileModel.user ?: return
        val context = profileHeaderDm?.context ?: return
        updateProfileBtn(profileModel)
        // Both count handlers read isBlockMode when clicked, so a header put into block mode later
        // ignores taps without rebinding.
        cFriendsCount?.setOnClickListener(object : NeedLoginClickListener("profileHeader", "", "") {
            override fun dialogMessage(dialogBuilder: EasyDialog.Builder<*>): EasyDialog.Builder<*> {
                return dialogBuilder
                        .content(context.resources.getString(R.string.unlogin_more_info, user.screen_name))
                        .positiveText(R.string.alert_dialog_login)
                        .negativeText(R.string.alert_dialog_unlogin)
            }

            override fun click(view: View) {
                if(presenter.profileModel.isBlockMode) return
                val intentFriend = Intent(view.context, FriendsMVPActivity::class.java)
                intentFriend.putExtra("user", user.toJson())
                WIActions.startActivityWithAction(intentFriend, Constant.Transaction.PUSH_IN)
            }
        }.enableDialog())

        cFollowersCount?.setOnClickListener(object : NeedLoginClickListener("profileHeader", "", "") {
            override fun dialogMessage(dialogBuilder: EasyDialog.Builder<*>): EasyDialog.Builder<*> {
                return dialogBuilder
                        .content(context.resources.getString(R.string.unlogin_more_info, user.screen_name))
                        .positiveText(R.string.alert_dialog_login)
                        .negativeText(R.string.alert_dialog_unlogin)
            }

            override fun click(view: View) {
                if(presenter.profileModel.isBlockMode) return
                // Opening the followers list hides the unread follower badge first.
                cFollowerNotice?.visibility = View.GONE
                val intentFanse = Intent(view.context, FollowersMVPActivity::class.java)
                intentFanse.putExtra("user", user.toJson())
                WIActions.startActivityWithAction(intentFanse, Constant.Transaction.PUSH_IN)
            }
        }.enableDialog())

        cPersonName?.text = user.screen_name
        // genderInt 0 shows the female icon, 1 the male icon, and any other value clears the
        // image.
        cPersonSex?.let {
            it.setImageDrawable(if (user.genderInt == 0) Res.getDrawable(R.drawable.ic_profile_female)
            else if (user.genderInt == 1) Res.getDrawable(R.drawable.ic_profile_male) else null)
        }

        displayUserInfo(context)
    }

    /**
     * Writes the count texts, IP location and description, switching to masked counts and a block
     * tip in block mode; reads the model each time, so showBlockTip and unBlock can call it on
     * their own.
     */
    private fun displayUserInfo(context: Context) {
        val user = presenter.profileModel.user ?: return
        val showBlock = presenter.profileModel.isBlockMode
        // Block mode shows "****" for both counts; otherwise friends_count 0 shows "-" while
        // followers_count 0 still goes through Utils.showNumber.
        val friendscount = if (showBlock) "****" else if (user.friends_count == 0) "-" else Utils.showNumber(user.friends_count)
        val followerscount = if (showBlock) "****" else Utils.showNumber(user.followers_count)

        // Each count becomes bold number plus a label colored with the current skin's
        // w_quarternary_time color, parsed as HTML.
        val span = "<font color='" + SkinManager.getColorStr(R.color.w_quarternary_time) + "'>"
        val followersText = "<b>" + followerscount + "</b>" + " " + span + context.getString(R.string.followers) + "</font>"
        val friendsText = "<b>" + friendscount + "</b>" + " " + span + context.getString(R.string.friends) + "</font>"
        cFriendsCount?.text = HtmlUtil.fromHtml(friendsText)
        cFollowersCount?.text = HtmlUtil.fromHtml(followersText)

        val iplocation = presenter.profileModel.iplocation
        var hideDesc = true
        // Null or empty location hides the view and clears its text; otherwise it reads "IP属地："
        // followed by the value.
        if (iplocation.isNullOrEmpty()) {
            cIPLocation?.visibility = View.GONE
            cIPLocation?.text = ""
        } else {
            cIPLocation?.visibility = View.VISIBLE
            cIPLocation?.text = "IP属地：" + iplocation
        }
        if (showBlock) {
            // isBlock true selects the tip for a user blocked from this side; false or null
            // selects the other tip.
            val tip = if (presenter.profileModel.isBlock == true)
                context.getString(R.string.profile_block_header_tip_block)
            else context.getString(R.string.profile_block_header_tip_blocked)
            cPersonalDesc?.setText(tip, false, null)
            cPersonalDesc?.setTextColor(Res.getColor(R.color.w_quarternary_time))
            hideDesc = false
        } else {
            // Builds up to two lines: reason R and description D give "<certification>：R" then a
            // newline then "<profile>：D"; with only D there is no leading newline, and with
            // neither the view is hidden.
            var verified = if (!StringUtil.isEmpty(user.verified_reason)) context.getString(R.string.Sina_certification) + "：" + user.verified_reason else ""
            val description = user.description
            if (!StringUtil.isEmpty(description)) {
                if (verified.isNotEmpty()) {
                    verified += "\n"
                }
                verified += context.getString(R.string.Personal_Profile) + "：" + description
            }
            if (!StringUtil.isEmpty(verified)) {
                cPersonalDesc?.expandText = context.getString(R.string.profile_expand)
                cPersonalDesc?.collapseText = ""
                // Collapsed to two lines with an expand label and an empty collapse label; tapping
                // the text flips its expanded state.
                cPersonalDesc?.setMaxLineCount(2)
                cPersonalDesc?.setTextColor(Res.getColor(R.color.w_secondary_weibo_text))
                cPersonalDesc?.setOnClickListener{
                    cPersonalDesc!!.setChanged(!cPersonalDesc!!.expandState)
                }
                cPersonalDesc?.setText(verified, false, null)
                hideDesc = false
            }
        }
        // hideDesc stays true only when not blocked and both the reason and the description are
        // empty.
        if (hideDesc)
            cPersonalDesc?.visibility = View.GONE
        else
            cPersonalDesc?.visibility = View.VISIBLE

    }

    /**
     * Restyles the follow button and hides the recommend toggle; does nothing on the user's own
     * profile or with no user.
     */
    fun showFollowStatus(){
        val my = presenter.profileModel.isMyProfile
        val user = presenter.profileModel.user
        if (my || user == null) return
        if(user.isFollowing){
            profileHeaderRecommend?.visibility = View.GONE
        }else{
            showRecommendView(false)
            profileHeaderRecommend?.visibility = View.GONE
        }

        // The grey followed style needs isFollowing and the user not being blacklisted; a followed
        // but blacklisted user gets the highlighted follow style.
        if (user.isFollowing && presenter.profileModel.isInBlack != true) {
            profileHeaderFollow?.background = ActivityUtils.convert2Pressable(Res.getDrawable(R.drawable.xml_bg_blocked))
            profileHeaderFollow?.setTextColor(Res.getColor(R.color.w_secondary_weibo_text))
            // A followed user who also follows back is labeled as a friend; otherwise the label
            // says already followed.
            if (user.isFollow_me) {
                profileHeaderFollow?.setText(R.string.Friends)
            } else {
                profileHeaderFollow?.setText(R.string.already_attention)
            }
        } else {
            profileHeaderFollow?.background = ActivityUtils.convert2Pressable(Res.getDrawable(R.drawable.xml_bg_guide_start))
            profileHeaderFollow?.setTextColor(Color.WHITE)
            // Not followed but following this account gets the follow-back label "回粉"; otherwise
            // the plain follow label.
            if (user.isFollow_me) {
                profileHeaderFollow?.setText("回粉")
            } else {
                profileHeaderFollow?.setText(R.string.Follow)
            }
        }
    }

    private var groupCheckDialog: GroupCheckDialog? = null
    /**
     * Creates the group dialog on the first call and reuses it afterwards, so later calls keep the
     * context and user from that first call.
     */
    fun showGroupCheckDialog(context: Context, user: User) {
        if (groupCheckDialog == null) {
            groupCheckDialog = GroupCheckDialog(context, user)
        }
        groupCheckDialog?.show()
    }

    /**
     * Fills or patches the recommend list. With oldCard, its slot gets cards' first entry: items
     * [title, A, B, C], oldCard B and cards [D] give [title, A, D, C] and only index 2 is redrawn.
     * Without oldCard, a non-empty list replaces everything behind a new title row.
     */
    fun showRecommendUsers(cards:List<Cards>, oldCard:Cards?){
        if(recommendRecyclerAdapter == null){
            return
        }
        if(oldCard != null){
            val items = recommendRecyclerAdapter!!.items
            val index = items.indexOf(oldCard)
            // An oldCard that is no longer in the list, or an empty cards list, leaves the adapter
            // untouched.
            if(index >=0){
                if(cards.isNotEmpty()){
                    items[index] = cards.first()
                    recommendRecyclerAdapter?.notifyItemChanged(index)
                }
            }
        }else if(cards.isNotEmpty()){
            val tmp = ArrayList<Cards>()
            // The empty Cards becomes position 0, which onBindViewHolder draws as the title row
            // and never reads as a user.
            tmp.add(Cards())
            tmp.addAll(cards)
            recommendRecyclerAdapter?.setItems(tmp)
            recommendRecyclerAdapter?.notifyDataSetChanged()
            recommendRecycler?.let {
                // Measures the full list at most its current width with unbounded height, then
                // fixes the layout height to the result so every row fits.
                val widthSpec = View.MeasureSpec.makeMeasureSpec(it.width,View.MeasureSpec.AT_MOST)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED)
                it.measure(widthSpec,heightSpec)
                val layoutParams = it.layoutParams
                layoutParams.height = it.measuredHeight
                it.layoutParams = layoutParams
                // showRecommendView(true) runs when no group dialog was ever created, or when the
                // existing one is not shown.
                groupCheckDialog?.let {
                    if (!it.isShown){
                        showRecommendView(true)
                    }
                }?:showRecommendView(true)
            }

        }
    }
    fun showRecommendView(isShow:Boolean){
    }

    /**
     * Shows the follower badge only on the user's own profile while MsgPullManager reports unread
     * followers; the text is the follower argument, not the unread count.
     */
    fun updateFollower(follower: Int) {
        cFollowerNotice?.let { notice ->
            if (presenter.profileModel.isMyProfile && MsgPullManager.unreadMsg.follower > 0) {
                notice.text = follower.toString()
                // The bump animation plays only when the badge goes from hidden to visible, so
                // repeated updates while it is showing do not replay it.
                if (notice.visibility != View.VISIBLE) {
                    notice.visibility = View.VISIBLE
                    AnimationUtil.bumpOutView(notice)
                }
            } else {
                notice.visibility = View.GONE
            }
        }
    }

    /**
     * Enters block mode in the view: hides the topic tag, shows the unblock button when isBlock is
     * true, then re-renders the info and the buttons.
     */
    fun showBlockTip() {
        profileOnlineTip?.visibility = View.GONE
        if (presenter.profileModel.isBlock == true) {
            profileBlockBtn?.visibility = View.VISIBLE
        }
        // Both refresh paths take their context from the topic tag view, so they skip
        // displayUserInfo when that view was not found.
        profileOnlineTip?.context?.let { displayUserInfo(it) }
        updateProfileBtn(presenter.profileModel)
    }

    /**
     * Leaves block mode: hides the unblock button, re-renders the info, brings back the topic tag
     * only when hasSuperTopic allows it, and resets the buttons.
     */
    fun unBlock()  {
        profileBlockBtn?.visibility = View.GONE
        profileOnlineTip?.context?.let { displayUserInfo(it) }
        if (hasSuperTopic(presenter.profileModel))
            profileOnlineTip?.visibility = View.VISIBLE
        updateProfileBtn(presenter.profileModel)
    }
    private var leftEggBg = ActivityUtils.convert2Pressable(
            createShape(Res.getColor(R.color.w_btn_bg),0,floatArrayOf(cornerR,cornerR,0f,0f,0f,0f,cornerR,cornerR),0))

    /**
     * Pressable button-colored shape with cornerR in the middle four radius entries and zero in
     * the outer pairs; onCreateView uses it as the recommend toggle background.
     */
    private val rightEggBg = ActivityUtils.convert2Pressable(
            createShape(Res.getColor(R.color.w_btn_bg),0,floatArrayOf(0f,0f,cornerR,cornerR,cornerR,cornerR,0f,0f),0))
}
