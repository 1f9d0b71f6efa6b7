/*
 * Shows a status's comments in a bottom sheet and handles actions on them. The newInstance
 * factories store a status id and an object id in the arguments, and onViewCreated reads them
 * back. When a status id is present, onViewCreated builds a SmallPresenter and loads the status
 * asynchronously; doInit then builds the adapter, starts the first comment load and wires the list
 * and the bottom input bar. The presenter pushes pages back through showComment, and further pages
 * flow through a debounced subject with a bounded retry. While attached, the fragment is on
 * EventBus, so composer events can update the input hint and the account.
 */
package com.vellefen.international.ui.smallvideo.comment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.FixedLinearLayoutManager
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lib.weico.UmengAgent
import com.lib.weico.WIActions
import com.qihuan.core.EasyButton
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.sina.weibocare.databinding.DialogCommentDetailBinding
import com.zalsabex.loader.OnSkinDialogShowListener
import com.weibo.sdk.android.ObserverAdapter
import com.weibointl.intlrecyclerview.eRecyclerView.EDiffCallback
import com.vellefen.international.activity.HotCommentOldActivity
import com.vellefen.international.activity.HotCommentTimelineActivity
import com.vellefen.international.activity.HotRepostStatusActivity
import com.vellefen.international.activity.SeaStatusDetailAdapter
import com.vellefen.international.activity.SeaStatusDetailContract
import com.vellefen.international.activity.compose.SeaComposeActivity
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.api.reportCommentRepost
import com.vellefen.international.data.VideoModalOTO
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.model.EmotionEntry
import com.vellefen.international.manager.DataCache.DataCache
import com.vellefen.international.manager.DecorateEmotionOnlyImpl
import com.vellefen.international.manager.IDecorateManager
import com.vellefen.international.manager.ITempDraftCacheManager
import com.vellefen.international.manager.ManagerFactory
import com.vellefen.international.manager.TempDraftType
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.AssDialogAdapter
import com.vellefen.international.model.CommentType
import com.vellefen.international.model.SeaDialogAdapter
import com.vellefen.international.model.sina.Comment
import com.vellefen.international.model.sina.Status
import com.vellefen.international.other.EasyListUpdateCallback
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.ui.commentsendactivity.CommentSendActivityActivity
import com.vellefen.international.ui.smallvideo.Segment
import com.vellefen.international.ui.smallvideo.SmallVideoActivity
import com.vellefen.international.utility.AccessibilityHelper
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.LogUtilKT
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.imageload.OkHttpImageLoad
import com.vellefen.international.utility.isNotLogin
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.showAvatar
import com.vellefen.international.utility.showCommentDeleteDialog
import com.vellefen.international.utility.with
import com.vellefen.international.view.controller.FireController
import com.vellefen.international.view.popwindow.TLMorePopupMenu
import de.greenrobot.event.EventBus
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class CommentBottomSheetFragment : BaseFullBottomSheetFragment(), SeaStatusDetailContract.SeaStatusDetailForAdapter,
    CommentContract.ISmallView, RecyclerArrayAdapter.OnMoreListener {

    /**
     * Backing field for the view binding, set in onCreateView and cleared in onDestroyView; the
     * non-null getter below throws if it is used outside that window.
     */
    private var _binding: DialogCommentDetailBinding? = null
    private val binding get() = _binding!!
    /**
     * Set only when the arguments carry a non-empty status id; in story mode it stays null, and
     * most handlers below return early.
     */
    var presenter: CommentContract.IPresenter? = null
    private var mStatus: Status? = null
    private var mDetailBottomInput: TextView? = null
    private var mRecyclerView: EasyRecyclerView? = null
    private var mBottomDesc: TextView? = null
    var mSeaStatusDetailAdapter: SeaStatusDetailAdapter? = null
    private var statusId: String? = null
    private var isStory = false
    /**
     * onMoreClick requests more comments only while this equals 1.
     */
    private var currentTab = 1
    var videoId: String? = null
    /**
     * Retry counter for loading more comments: onMoreClick resets it to 0, and the init pipeline
     * reads and increments it under synchronized(this).
     */
    private var loadMoreCommentTime = 0

    companion object {

        /**
         * Builds the sheet for a video model; the keys "status_id" and "objectId" must match the
         * ones onViewCreated reads.
         */
        @JvmStatic
        fun newInstance(segment: VideoModalOTO): CommentBottomSheetFragment {
            return CommentBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    this.putString("status_id", segment.statusId)
                    putString("objectId", segment.videoId)
                }
            }
        }

        /**
         * Same as newInstance, but the status id comes from the segment's mid.
         */
        @JvmStatic
        fun newVideoTabInstance(segment: Segment): CommentBottomSheetFragment {
            return CommentBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    this.putString("status_id", segment.mid)
                    this.putString("objectId", segment.objectId)
                }
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Sets the base sheet's topOffset to 210dp, converted to pixels, before the layout is
        // inflated.
        topOffset = Utils.dip2px(210f)
        _binding = DialogCommentDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Drops the binding so the destroyed view tree is not held; it is cleared before the super
        // call.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments are read here, so a fragment built without one of the factories has a null id
        // and falls into story mode.
        this.statusId = this.arguments?.getString("status_id")
        this.videoId = arguments?.getString("objectId")

        // Only a non-empty status id creates a presenter; a null or empty id sets isStory, which
        // makes toHotRepost a no-op.
        if (!this.statusId.isNullOrEmpty()) {
            isStory = false
            // loadStatus runs asynchronously, and applyUIAsync delivers the result back for the
            // UI. Success goes to doInit and errors go to onViewCreatedDisposable.
            presenter = SmallPresenter(id = statusId?.toLong() ?: 0, view = this)
            (presenter as CommentContract.ISmallPresenter).loadStatus()
                .compose(applyUIAsync())
                .subscribe({ doInit(it) }, this::onViewCreatedDisposable)
        } else
            isStory = true
        val bottomView = view.findViewById<View>(R.id.act_detail_bottom)
        // The bottom bar's click goes through the login-gated listener helper and forwards the
        // view to onViewCreatedLoginClick.
        bottomView?.setOnNeedLoginClick {
            this.onViewCreatedLoginClick.invoke(it)
        }
        mDetailBottomInput = view.findViewById(R.id.act_detail_bottom_comment)
        mRecyclerView = view.findViewById(R.id.comment_dialog_recycler)
        mBottomDesc = view.findViewById(R.id.comment_dialog_desc)
        view.findViewById<View>(R.id.comment_dialog_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering here and unregistering in onDetach keeps the onEventMainThread handlers live
        // exactly while the fragment is attached; the two calls must stay paired.
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs once the status has loaded; mStatus is set first, because the option menus and intents
     * below read it.
     */
    private fun doInit(status: Status) {
        mStatus = status
        mBottomDesc?.apply {
            // A zero count shows a fixed empty message; any other count is embedded in the text,
            // e.g. 12 gives "共12条评论".
            text = if (status.comments_count == 0)
                "暂无评论"
            else
                "共" + status.comments_count + "条评论"
        }

        // If the fragment is already detached, the method stops here: mStatus and the count text
        // are set, but no adapter or list is built.
        val activity = activity ?: return
        // The fragment passes itself as the adapter's callback, so list taps come back to the
        // override methods in this class.
        mSeaStatusDetailAdapter =
            SeaStatusDetailAdapter(activity, this, CommentModel(status))
        val presenter = (presenter as? CommentContract.ISmallPresenter)
        // loadData(true) requests the first page. getCommentAllowed fetches the permission flags
        // that the reply paths check later.
        presenter?.loadData(true)
        presenter?.getCommentAllowed()
        initBottomData()

        // Turns off nested scrolling on the swipe-refresh view, so list scrolls are not passed up
        // to enclosing scrolling parents.
        mRecyclerView?.swipeToRefresh?.isNestedScrollingEnabled = false
        mRecyclerView?.setLayoutManager(FixedLinearLayoutManager(activity))
        mRecyclerView?.adapter = mSeaStatusDetailAdapter?.mCommentAdapter
        // This fragment is the load-more listener, so reaching the list end calls onMoreShow or
        // onMoreClick.
        mSeaStatusDetailAdapter?.setLoadMoreListener(this, false)

        // restore the unsent comment draft of this status into the input hint
        ManagerFactory.getManager(ITempDraftCacheManager::class.java)
            .loadCache(statusId + "0", TempDraftType.comment)
            ?.apply {
                // Inside apply, this is the cached draft text, whose key is the status id plus "0"
                // (id "123" gives "1230"). The draft is decorated with emotion rendering off the
                // UI path and then shown in the input.
                val manager: IDecorateManager<EmotionEntry> = DecorateEmotionOnlyImpl()
                val entry = EmotionEntry().also {
                    it.content = this
                }
                manager.rxDecorate(entry)
                    .compose(applyUIAsync())
                    .subscribe(object : ObserverAdapter<EmotionEntry>() {
                        override fun onNext(emotionEntry: EmotionEntry) {
                            mDetailBottomInput?.setText(emotionEntry.decorated)
                        }

                        override fun onError(e: Throwable) {
                            // If decoration fails, the raw draft string is shown instead, so the
                            // draft text is not lost.
                            mDetailBottomInput?.setText(this@apply)
                        }
                    })
            }
    }


    private fun initBottomData() {
        // Shows the presenter's current account avatar with rounded corners; without a presenter
        // or account, the avatar is hidden.
        val currentAccount = (presenter)?.cAccount
        if (null != currentAccount) {
            binding.actDetailBottomAvatar.visibility = View.VISIBLE
            with(requireActivity())

                .load(currentAccount.user.showAvatar())
                .transform(Transformation.RounderCorner)
                .into(binding.actDetailBottomAvatar)

            binding.actDetailBottomAvatar.setOnNeedLoginClick {

                // Tapping the avatar opens the account chooser for this status; it passes 0 when
                // the status has not loaded yet.
                UIManager.getInstance().showAccountDialog(
                    activity,
                    mStatus?.id ?: 0,
                    true
                )
            }
        } else {
            binding.actDetailBottomAvatar.visibility = View.GONE
        }
        // The input only reacts for logged-in users, and first_comment is passed as the hint.
        mDetailBottomInput?.setOnNeedLoginClick(
            needLogin = true, needSendAction = true, hint = R.string.first_comment
        ) {
            UmengAgent.onEvent(activity, "click_comment_quick")
            val cPresenter = presenter as? SmallPresenter

            if (cPresenter != null) {

                // A comment_privilege of 3 lets the user continue even when cAllowComment is
                // false. For example, cAllowComment=false with privilege 2 shows the toast and
                // stops.
                if (!cPresenter.cAllowComment && cPresenter.comment_privilege != 3) {
                    UIManager.showSystemToast(Res.getString(R.string.allowed_comment_tips))
                    return@setOnNeedLoginClick
                }

                val activity = requireActivity()
                // Opens the composer with the status JSON (or "" if the status is missing), both
                // permission flags, the privilege and the account; the grow-fade animation is
                // applied right after.
                startActivity(
                    CommentSendActivityActivity.buildIntent(
                        activity, mStatus?.toJson() ?: "", cPresenter.cAllowComment,
                        cPresenter.cAllowPicComment, cPresenter.comment_privilege,
                        cPresenter.cAccount
                    )
                )
                WIActions.doAnimationWith(activity as Activity, Constant.Transaction.GROW_FADE)
            }
        }
    }


    /**
     * Mirrors the text typed in the composer back into this input when the composer closes.
     */
    fun onEventMainThread(event: EventKotlin.ExpressionDismissEvent) {
        if (null == presenter) {
            return
        }
        if (null == event.account || null == event.account.user) {
            return
        }

        // Acts only on events for this status. A missing or non-numeric id parses to null and
        // matches no event.
        if (statusId?.toLongOrNull() == event.statusId) {
            // Non-empty text is shown as-is in the secondary colour; empty text restores the
            // new_comment placeholder in the quaternary colour.
            if (event.currentText.isNotEmpty()) {
                mDetailBottomInput?.text = event.currentText
                mDetailBottomInput?.setTextColor(Res.getColor(R.color.w_secondary_weibo_text))

            } else {
                mDetailBottomInput?.text = context?.getString(R.string.new_comment)
                mDetailBottomInput?.setTextColor(Res.getColor(R.color.w_quarternary_time))
            }
        }
    }

    /**
     * Follows an account switch made in the composer for the same status.
     */
    fun onEventMainThread(event: Events.ComposeChangeAccount) {
        if (null == presenter) {
            return
        }
        if (null == event.account || null == event.account.user) {
            return
        }
        if (statusId?.toLongOrNull() == event.statusId) {

            // Switching to the account already in use changes nothing.
            if (presenter?.cAccount?.uid == event.account.uid)
                return

            // The new account is stored before initBottomData runs, so the avatar reflects it. A
            // missing commentAllow sets both permission flags to false.
            presenter?.cAccount = event.account
            initBottomData()
            (presenter as? SmallPresenter)?.apply {
                cAllowComment = event.commentAllow?.allowComment ?: false
                cAllowPicComment = event.commentAllow?.picCmtIn ?: false

            }
        }
    }

    /**
     * Presenter callback with new comments. The list submitted below is the presenter's full
     * comments list, not the comments parameter.
     */
    override fun showComment(comments: List<Comment>, isLoadNew: Boolean) {

        val presenter = presenter as? SmallPresenter ?: return
        val seaStatusDetailAdapter = mSeaStatusDetailAdapter?.mCommentAdapter ?: return

        // On a fresh load, the adapter's stored data, filter type and header text are replaced
        // from the presenter; appended pages keep them.
        if (isLoadNew) {
            seaStatusDetailAdapter.storeCmtData = presenter.comments
            seaStatusDetailAdapter.cCmtFilterType = presenter.filterByHot
            seaStatusDetailAdapter.headerText = presenter.headerText
        }
        // Any open filter popup is closed, because the list is about to change.
        if (seaStatusDetailAdapter.cmtFilterPop.isShowing) {
            seaStatusDetailAdapter.cmtFilterPop.dismiss()
        }
        LogUtilKT.i("------")
        // The list is diffed against the current one with the item/content callbacks. !isLoadNew
        // tells doSubmit whether this is an appended page, and the update callback applies the
        // changes to the adapter and the recycler view.
        seaStatusDetailAdapter.doSubmit(
            presenter.comments, !isLoadNew,
            EDiffCallback.diffItemCallbackHelper(showCommentDiffItem, showCommentDiffContent),
            EasyListUpdateCallback(seaStatusDetailAdapter, mRecyclerView)
        )
    }

    override fun showCommentOptions(comment: Comment, position: Int) {

        val cStatus = mStatus ?: return

        // The owner id comes from the loaded status's user when present, otherwise from the status
        // attached to the comment, or 0 if neither exists.
        val commentUserId = comment.status?.user?.id ?: 0L
        var destUserId: Long = commentUserId
        if (cStatus.user != null) {
            destUserId = cStatus.user.id
        }
        // Comment author id, or 0 when the comment has no user.
        val current_user_is_comment_sender = comment.user?.id ?: 0

        // Deletion is offered to the status owner or the comment author. With owner 10, author 20
        // and current user 20, this is true; with current user 30, it is false.
        val currentUserCanDeleteTheComment =
            destUserId == AccountsStore.getCurUserId() || current_user_is_comment_sender == AccountsStore.getCurUserId()
        val context = context ?: return
        SeaDialogAdapter.getCommentOption(
            context, comment, currentUserCanDeleteTheComment
        ) { dialog, itemView, position, data ->
            UmengAgent.onEvent(requireContext(), "comment_bottomsheet", data.name)
            // Routes the chosen menu entry; the click is logged first under the entry's name.
            when (data) {
                CommentType.COPY -> {
                    ActivityUtils.copyToClipboard(comment.text)
                }

                CommentType.COMMENT -> {
                    // Replying and reposting both require login, each with its own prompt text.
                    if (isNotLogin(activity, Res.getString(R.string.first_comment)))
                        return@getCommentOption
                    replayComment(comment)
                }

                CommentType.REPOST -> {
                    if (isNotLogin(activity, Res.getString(R.string.first_repost_text)))
                        return@getCommentOption
                    val intent = Intent(context, SeaComposeActivity::class.java)
                    // repostComment is attached only while the status is serialized, then cleared,
                    // so mStatus does not keep carrying the comment.
                    cStatus.repostComment = comment
                    intent.putExtra("status", cStatus.toJson())
                    cStatus.repostComment = null
                    WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP)
                    reportCommentRepost(comment, cStatus)
                }

                CommentType.TRANSLATE -> {
                    // Translation toggles: a shown translation is hidden and the refresh is posted
                    // to the UI thread; otherwise the comment is sent for translation.
                    if (comment.isShowTranslate) {
                        comment.isShowTranslate = false
                        activity?.runOnUiThread(RunOnUiThreadRunnable(this))
                        return@getCommentOption
                    }
                    Utils.translateComment(comment, TranslateCommentFunc(this))
                }

                CommentType.DELETE -> {
                    // Deletion goes through a confirmation dialog, and DeleteCommentFunction
                    // receives this fragment and the comment.
                    showCommentDeleteDialog(
                        requireContext(), comment, DeleteCommentFunction(this, comment)
                    )
                }

                CommentType.REPORT -> {
                    ActivityUtils.report(context, comment.id, 2)
                }

                else -> {}

            }
        }
    }

    /**
     * Accessibility variant of showCommentOptions; it computes the same owner-or-author
     * permission.
     */
    override fun showCommentOptionsForAccessibility(
        comment: Comment, position: Int, viewHolder: ViewHolder,
    ) {
        val mStatus = mStatus ?: return

        val commentUserId = comment.status?.user?.id ?: 0L
        var destUserId: Long = commentUserId
        if (mStatus.user != null) {
            destUserId = mStatus.user.id
        }
        val current_user_is_comment_sender = comment.user?.id ?: 0

        val currentUserCanDeleteTheComment =
            destUserId == AccountsStore.getCurUserId() || current_user_is_comment_sender == AccountsStore.getCurUserId()

        context?.let {
            showAccessibilityCommentMenu(
                it, comment,
                currentUserCanDeleteTheComment, viewHolder, mStatus,
            )
        }
    }

    /**
     * Builds a bottom-sheet dialog from the accessibility items for the comment and dispatches on
     * each item's type.
     */
    fun showAccessibilityCommentMenu(
        context: Context, comment: Comment,
        canDelete: Boolean, viewHolder: ViewHolder, cStatus: Status
    ) {

        EasyDialog.Builder<AssDialogAdapter.Data>(context).adapterSimple(
            AssDialogAdapter.getCommentAccessibility(comment),
        ) { dialog, itemView, position, data ->
            when (data.type) {
                TLMorePopupMenu.TYPE.TEAM1 -> {
                    // Simulates a tap on the comment's icon. A title containing 取消 (cancel) picks
                    // the undo-like toast; otherwise the like toast is announced.
                    viewHolder.get<View>(R.id.detail_item_comment_icon)
                        .callOnClick()
                    if (data.title.contains("取消")) {
                        AccessibilityHelper.showAccessibilityToast(
                            "取消点赞成功")
                    } else AccessibilityHelper.showAccessibilityToast(
                        "点赞成功")
                }

                TLMorePopupMenu.TYPE.TEAM2 -> {
                    ActivityUtils.copyToClipboard(comment.text)
                }

                // Same repost flow as the regular menu: login check, then the comment is attached
                // to the status only while it is serialized.
                TLMorePopupMenu.TYPE.TEAM3 -> {
                    if (isNotLogin(activity, Res.getString(R.string.first_repost_text))) return@adapterSimple
                    val intent = Intent(context, SeaComposeActivity::class.java)
                    cStatus.repostComment = comment
                    intent.putExtra("status", cStatus.toJson())
                    cStatus.repostComment = null
                    WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP)
                    reportCommentRepost(comment, cStatus)
                }

                TLMorePopupMenu.TYPE.TEAM4 -> {
                    // Opens the reply area by simulating a tap on its view.
                    viewHolder.get<LinearLayout>(R.id.detail_item_reply_content)
                        .callOnClick()
                }

                TLMorePopupMenu.TYPE.TEAM5 -> {
                    ActivityUtils.report(context, comment.id, 2)
                }

                TLMorePopupMenu.TYPE.TEAM11 -> {
                    // This entry only closes the dialog.
                    dialog.dismiss()
                }

                else -> {}
            }
        }.bottomSheetMode().show()
    }

    /**
     * Works only with a presenter and on tab 1. It resets the retry counter before emitting, so
     * each user-triggered load-more starts with a full retry budget.
     */
    override fun onMoreClick() {
        val presenter = presenter as? SmallPresenter ?: return
        if (currentTab == 1) {
            synchronized(this) { loadMoreCommentTime = 0 }
            loadMoreComment.onNext(presenter)
        }
    }

    /**
     * The subject carries the presenter into the debounced pipeline; lazy creation happens on
     * first access, in the init block.
     */
    private val loadMoreComment by lazy { PublishSubject.create<SmallPresenter>() }

    // retries loading more comments up to a few times when a load could not be started
    init {
        // Debouncing by 100ms collapses bursts into one request. RxJava's debounce emits on its
        // computation thread, which is why the counter is synchronized.
        loadMoreComment.debounce(100, TimeUnit.MILLISECONDS).map {
            // loadData(false) returns whether a page load was started.
            val isLoadMore = it.loadData(false)
            // After a failed start, the counter increases while it is at most 3: 0 gives retry 1,
            // and 3 gives retry 4. When it is 4, the result is -1 and no more retries are posted.
            val retryCount = if (isLoadMore) -1 else synchronized(this) {
                if (loadMoreCommentTime <= 3) ++loadMoreCommentTime else -1
            }
            if (retryCount > 0) {
                LogUtilKT.i("loadMoreCommentTime++ $retryCount")
                // The retry is posted 100ms later, and only while the view exists; a destroyed
                // view ends the retries.
                view?.postDelayed(LoadMoreCommentRunnable(loadMoreComment, it), 100)
            }
            // The start result is what LoadMoreCommentObserver receives.
            isLoadMore
        }.subscribe(LoadMoreCommentObserver())
    }

    /**
     * Showing the load-more footer takes the same path as tapping it.
     */
    override fun onMoreShow() {
        onMoreClick()

    }

    /**
     * Opens the comment thread with the root id, the status and the comment JSON, plus the account
     * when there is one.
     */
    override fun toFloorCmt(rootComment: Comment, rootCmtId: Long, childCmtId: Long) {
        val intent = Intent(activity, HotCommentTimelineActivity::class.java)
        intent.putExtra("root_comment_id", rootCmtId)
        intent.putExtra("status", mStatus?.toJson() ?: "")
        intent.putExtra("comment", rootComment.toJson())
        presenter?.cAccount?.also {
            intent.putExtra("ACCOUNT", JsonUtil.getInstance().toJson(it))
        }
        // A child comment id is sent only when it is positive.
        if (childCmtId > 0)
            intent.putExtra("child_comment_id", childCmtId)
        WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
    }

    /**
     * Maps the flag to a filter code (hot gives 0, otherwise 1), sets it on both presenter and
     * adapter, then reloads from the first page.
     */
    override fun cmtFilterChange(filterByHot: Boolean) {

        val presenter = (presenter as? CommentContract.ISmallPresenter)
        presenter?.setCommentByHot(if (!filterByHot) 1 else 0)
        mSeaStatusDetailAdapter?.mCommentAdapter?.cCmtFilterType = if (!filterByHot) 1 else 0
        presenter?.loadData(true)
    }

    /**
     * Same permission gate as the input bar (privilege 3 bypasses cAllowComment), but it also
     * passes the replied-to comment's JSON to the composer.
     */
    override fun replayComment(comment: Comment) {
        val cPresenter = presenter as? SmallPresenter ?: return
        if (!cPresenter.cAllowComment && cPresenter.comment_privilege != 3) {
            UIManager.showSystemToast(Res.getString(R.string.allowed_comment_tips))
            return
        }

        val act = requireActivity()
        startActivity(
            CommentSendActivityActivity.buildIntent(
                act, mStatus?.toJson() ?: "", comment.toJson() ?: "",
                cPresenter.cAllowComment, cPresenter.cAllowPicComment,
                cPresenter.comment_privilege, cPresenter.cAccount
            )
        )
        WIActions.doAnimationWith(act, Constant.Transaction.GROW_FADE)
    }

    override fun toHotCmt(comment: Comment) {
        // Opens the hot comment screen only for a comment whose isLiked is true.
        if (comment.isLiked) {
            val intent = Intent(activity, HotCommentOldActivity::class.java)
            intent.putExtra("status_id", mStatus?.id ?: 0L)
            intent.putExtra("status", mStatus?.toJson() ?: "")
            WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
        }
    }

    override fun toHotRepost() {
        // In story mode there is no status, so nothing opens.
        if (isStory) return
        val intent = Intent(activity, HotRepostStatusActivity::class.java)
        intent.putExtra("repost_status_id", mStatus?.idstr)
        WIActions.startActivityWithAction(intent)
    }

    override fun showAddDiyOptions(comment: Comment, position: Int) {
        val cStatus = presenter as? SmallPresenter
        // Offered only when a presenter exists and both comments and picture comments are allowed.
        if (cStatus == null || !cStatus.cAllowComment || !cStatus.cAllowPicComment) return
        EasyDialog.Builder<Any>(activity)
            .content(getString(R.string.add_diy)).negativeText(R.string.cancel)
            .positiveText(R.string.alert_dialog_ok)
            .onPositive(object : EasyDialog.SingleButtonCallback {
                override fun onClick(dialog: EasyDialog, which: EasyButton.EasyButtonType) {
                    UmengAgent.onEvent(activity, "do_download_diy_emoji")
                    // The local path is the image cache directory plus "/" plus the name that
                    // Utils.generate derives from the image URL.
                    val imgUrl = comment.showDetailImage
                    val desFile = Utils.generate(imgUrl)
                    val desPath = DataCache.getImageCacheUrl() + "/" + desFile
                    OkHttpImageLoad.load(imgUrl, object : OkHttpImageLoad.ImageDownLoadListener {
                        override fun onError(ex: Throwable?) {

                        }

                        override fun onSuccess() {
                            // After the download, the toast and the FireController entry happen
                            // only if the top activity is a SmallVideoActivity.
                            val act = UIManager.getInstance().theTopActivity()
                            if (act is SmallVideoActivity) {
                                UIManager.showSystemToast(Res.getString(R.string.fav_succeed))
                                FireController.getInstance()
                                    .addHot(desPath)
                            }
                        }

                        override fun inProgress(fraction: Float, total: Long) {}
                        override fun onCancel() {}
                    })
                }
            }).showListener(OnSkinDialogShowListener()).show()
    }

    override fun loadCmtCenter() {

    }
}
