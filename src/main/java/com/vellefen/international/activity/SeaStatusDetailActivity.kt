/*
 * Shows one post with its reposts, comments and likes in a single RecyclerView and connects that
 * screen to SeaStatusDetailPresenter. Setup waits for the first pre-draw: init builds the
 * presenter from the launch Intent, creates the header views and tab adapters, then asks the
 * presenter to load, and results come back through the SeaStatusDetailView callbacks such as
 * initStatusView, initCountTab and setCommentData. The in-list tab header and the binding's tab
 * labels are two copies of the same three tabs, kept in step by switchTab and initCountTab.
 * Switching tabs swaps the RecyclerView adapter and carries the scroll anchor across through
 * saveAnchorPosition and restorePosition. EventBus events reach the onEventMainThread methods,
 * which mostly forward to the presenter once it exists.
 */
package com.vellefen.international.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.FixedDetailLinearLayoutManager
import androidx.recyclerview.widget.MyLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lib.weico.AbsGifPlayer
import com.lib.weico.UmengAgent
import com.lib.weico.WIActions
import com.lib.vellefen.wlog.WlogAgent
import com.talrafen.Util
import com.qihuan.adapter.EDSimpleAdapter
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityStatusDetailV2Binding
import com.zalsabex.loader.OnSkinDialogShowListener
import com.vellefen.international.WApplication
import com.vellefen.international.activity.compose.SeaComposeActivity
import com.vellefen.international.activity.detail.SendExpressionDialog
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.adapter.TimeLineRecyclerAdapter
import com.vellefen.international.api.reportCommentRepost
import com.vellefen.international.customDialog.VellefenPreventEvent
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.Func
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.DataCache.DataCache
import com.vellefen.international.manager.ITempDraftCacheManager
import com.vellefen.international.manager.ManagerFactory
import com.vellefen.international.manager.TempDraftType
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.AssDialogAdapter
import com.vellefen.international.model.CommentType
import com.vellefen.international.model.SeaDialogAdapter
import com.vellefen.international.model.sina.Comment
import com.vellefen.international.model.sina.PageInfo
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.sina.User
import com.vellefen.international.model.vellefen.Account
import com.vellefen.international.other.CommentDataObserver
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.other.SharePopKotlin
import com.vellefen.international.util.openTab
import com.vellefen.international.util.UVEAd
import com.vellefen.international.utility.isWeiboUVEAd
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.with
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.showAvatar
import com.vellefen.international.utility.TouchExplorationEnabled
import com.vellefen.international.utility.buildToolbar
import com.vellefen.international.utility.isNotLogin
import com.vellefen.international.utility.showCommentDeleteDialog
import com.vellefen.international.utility.editStatus
import com.vellefen.international.utility.LogUtilKT
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.StringUtil
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.UrlClickableSpan
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.font.FontOverride
import com.vellefen.international.utility.imageload.OkHttpImageLoad
import com.vellefen.international.video.AbsPlayer
import com.vellefen.international.video.IPlayer
import com.vellefen.international.video.MyOptional
import com.vellefen.international.video.VellefenVideoBundle
import com.vellefen.international.video.VellefenVideoHelper
import com.vellefen.international.view.FloatingPlayerWindow
import com.vellefen.international.view.SizedTextView
import com.vellefen.international.view.VoteLayout
import com.vellefen.international.view.popwindow.TLMorePopupMenu
import com.vellefen.international.wxapi.helper.WeichatHelper

import de.greenrobot.event.EventBus

open class SeaStatusDetailActivity : SwipeActivity(), SeaStatusDetailContract.SeaStatusDetailView, SeaStatusDetailContract.SeaStatusDetailForAdapter, RecyclerArrayAdapter.OnMoreListener {

	/**
	 * Created in init, not in onCreate, so the EventBus handlers and menu paths check
	 * ::mPresenter.isInitialized before touching it.
	 */
	lateinit var mPresenter: SeaStatusDetailPresenter
	lateinit var binding: ActivityStatusDetailV2Binding
	/**
	 * Inflated once in initView; the same instance is returned by the list header item and given
	 * to the layout manager through setTabView, and its screen position decides when the pinned
	 * tab bar appears in onScrolled.
	 */
	lateinit var tabHeaderView: View
	/**
	 * In-list copies of the three tab labels; initCountTab and switchTab write every value both
	 * here and to the matching binding labels, so the two sets read the same.
	 */
	lateinit var tabHeaderRep: TextView
	lateinit var tabHeaderCmt: TextView
	lateinit var tabHeaderLike: TextView
	private var isScrollToCmt = false // 是否刚跳转进来评论Tab
	private var isShowTips = true // 是否展示Tips
	/**
	 * Holds the three per-tab adapters (mRepostAdapter, mCommentAdapter, mLikeAdapter); switchData
	 * puts one of them on the RecyclerView at a time.
	 */
	lateinit var statusDetailAdapter: SeaStatusDetailAdapter
	/**
	 * Shared by all three adapters; saveAnchorPosition reads its state before an adapter swap and
	 * restorePosition writes it back.
	 */
	lateinit var mLayoutManager: FixedDetailLinearLayoutManager
	/**
	 * Set in onCreateOptionsMenu, so it stays null until the menu exists and favourite icon
	 * updates before then are skipped by the safe calls.
	 */
	private var cSaveOption: MenuItem? = null
	private var cMoreOption: MenuItem? = null
	/**
	 * Set from the header's first toolbar icon in updateStatusView; updateLikeView reads it, and
	 * reading it before it is set throws.
	 */
	lateinit var likeIcon: ImageView

	/**
	 * Created in prepareData; every use goes through a null check because it does not exist before
	 * that.
	 */
	var sendExpressionDialog: SendExpressionDialog? = null
	/**
	 * Holder of the inflated post header; null until initStatusView first runs.
	 */
	private var statusViewHolder: ViewHolder? = null
	private var currentScrollState: MyLinearLayoutManager.SavedState? = null // 当前滚动位置

	private val mOpenTab = openTab(javaClass)
	/**
	 * Per-screen video state: the current GIF player, the current video player and the display
	 * flags set in buildVideo; onFinish passes the finish on to it.
	 */
	private val vellefenVideoBundle = VellefenVideoBundle()
	/**
	 * Read from the "editMode" extra in init and passed to buildSimpleStatus for the header.
	 */
	private var editMode = false

	private var currentTab = 0 // 0转发 1评论 2点赞

	/**
	 * Last post given to initStatusView, assigned before any header is built.
	 */
	lateinit var currrntStatus: Status

	/**
	 * 控制头部返回区域的显示和隐藏
	 */
	private var isShowTop = false

	/**
	 * 由于TabView保持在顶部，所以滑动到顶
	 * 基本等同于滑动到AvatarView看不到的
	 */
	private val isHeaderAvatarVisible: Boolean
		get() {
			// False until the header exists. Otherwise true when the first visible item is past
			// position 0, or when the avatar's screen Y is at most 24 px below a band of status
			// bar height plus 16dp. Example at density 3 with a 72 px status bar: the band is 72 +
			// 48 = 120, and an avatar at Y 140 gives 20, which is true, so onScrolled fades the
			// top bar in. If the avatar view is missing, Y stays 0 and the check is true.
			var viewHolder = statusViewHolder ?: return false
			val location = IntArray(2)
			val avatarView = viewHolder.get<View>(R.id.item_timeline_avatar)
			avatarView?.getLocationOnScreen(location)
			val statusHeight = Utils.dip2px(16f) + WApplication.getStatesBarHeight()
			val isVisable = location[1] - statusHeight <= 24
			return mLayoutManager.findFirstVisibleItemPosition() > 0 || isVisable

		}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityStatusDetailV2Binding.inflate(layoutInflater)
		setContentView(binding.root)
		// Registered before init runs, which is why the handlers below check that mPresenter is
		// initialized.
		EventBus.getDefault().register(this)
		setUpToolbar("")
		UmengAgent.onEvent(me, "open_status_detail")
		// init runs on the first pre-draw, after the window is measured; the listener removes
		// itself so init runs once, and returning false cancels that first drawing pass so the
		// empty screen is not drawn.
		window.decorView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
			override fun onPreDraw(): Boolean {
				init()
				window.decorView.viewTreeObserver.removeOnPreDrawListener(this)
				return false
			}
		})
	}

	override fun onResume() {
		super.onResume()
		// Resumes the last GIF player recorded by gifPlayerFunc, if there is one.
		vellefenVideoBundle.currentGif?.resume()
		sendExpressionDialog?.reloadEmotionV5View()
	}

	override fun onDestroy() {
		EventBus.getDefault().unregister(this)
		super.onDestroy()
	}

	fun init() {
		editMode = intent.getBooleanExtra("editMode", false)
		// initView comes right after the presenter so the adapter, layout manager and tab header,
		// all lateinit, exist before loadData and before any view callback that uses them.
		mPresenter = SeaStatusDetailPresenter(intent, this)
		initView()
		mPresenter.loadData()
		// Reads mPresenter.cAccount, so it must follow the presenter's creation.
		initBottomData()
		initListener()
		// Restores an unsent comment draft keyed by the status id followed by "0": id 4321 looks
		// up "43210". With no draft the method returns and the field stays empty.
		val editText = ManagerFactory.getManager(ITempDraftCacheManager::class.java).loadCache("" + mPresenter.cStatusId + "0", TempDraftType.comment) ?: return
		binding.actDetailBottomComment.setText(editText)
	}

	override fun setEnableRefresh(enable: Boolean) {
	}

	override fun initView() {
		vellefenVideoBundle.vellefenVideoLifecycle = lifecycle
		mLayoutManager = FixedDetailLinearLayoutManager(this)
		binding.actDetailRecycler.layoutManager = mLayoutManager
		tabHeaderView = LayoutInflater.from(this).inflate(R.layout.status_detail_tab, null)
		tabHeaderRep = tabHeaderView.findViewById(R.id.act_detail_rep_nums_scroll)
		tabHeaderCmt = tabHeaderView.findViewById(R.id.act_detail_cmt_nums_scroll)
		tabHeaderLike = tabHeaderView.findViewById(R.id.act_detail_like_nums_scroll)
		// The pinned tab bar starts hidden; onScrolled shows it only once the in-list tab header
		// has scrolled under the toolbar.
		binding.tabParent.visibility = View.INVISIBLE
		mLayoutManager.setTabView(tabHeaderView)
		// Header item that hands back the one tabHeaderView rather than inflating a new view, so
		// the labels written by initCountTab and switchTab are the ones in the list.
		val headerItemView = object : RecyclerArrayAdapter.ItemView {

			override fun onCreateView(parent: ViewGroup): View {
				return tabHeaderView
			}

			override fun onBindView(headerView: View) {}

		}
		// The adapter reads the post through this callback, so it always sees the presenter's
		// current cStatus and idstr, both null until the post has loaded.
		statusDetailAdapter = SeaStatusDetailAdapter(this, this, object : SeaStatusDetailContract.ISeaStatusData {

			override fun getStatus(): Status? {
				return mPresenter.cStatus
			}

			override fun getDataId(): String? {
				return mPresenter.cStatus?.idstr
			}

		})
		statusDetailAdapter.setLoadMoreListener(this)
		statusDetailAdapter.initEmptyFooter(binding.actDetailRecycler)
		statusDetailAdapter.addHeader(headerItemView)
		// currentTab starts at 0, so this call passes switchCmt's early return, selects the
		// comments tab and puts the comment adapter on the list; comments are the first tab shown.
		switchCmt()
		binding.actArticleScroll2top.backgroundTintList = Res.getColorStateList(R.color.w_popup_bg)
	}

	override fun initListener() {
		// Both sets of tab labels call the same switch methods, so a tap on either changes the one
		// shared currentTab.
		binding.actDetailRepNums.setOnNeedLoginClick { switchRep() }
		binding.actDetailCmtNums.setOnNeedLoginClick { switchCmt() }
		binding.actDetailLikeNums.setOnNeedLoginClick { switchLike() }

		tabHeaderRep.setOnNeedLoginClick { switchRep() }
		tabHeaderCmt.setOnNeedLoginClick { switchCmt() }
		tabHeaderLike.setOnNeedLoginClick { switchLike() }
		TouchExplorationEnabled(tabHeaderRep)
		TouchExplorationEnabled(tabHeaderLike)
		TouchExplorationEnabled(tabHeaderCmt)
		TouchExplorationEnabled(binding.actDetailRepNums)
		TouchExplorationEnabled(binding.actDetailLikeNums)
		TouchExplorationEnabled(binding.actDetailCmtNums)
		binding.actDetailRecycler.setOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				val location = IntArray(2)
				tabHeaderView.getLocationOnScreen(location)
				// isShowTop holds the current state so the 300 ms fade only starts when the state
				// flips, not on every scroll callback.
				if (isHeaderAvatarVisible) {
					if(!isShowTop) {
						isShowTop = true
						binding.topTitleContainer.animate().alpha(1f).setDuration(300).start()
					}
				} else {
					if(isShowTop) {
						isShowTop = false
						binding.topTitleContainer.animate().alpha(0f).setDuration(300).start()
					}
				}
				// The pinned tab bar shows once the in-list tab header's top reaches the toolbar
				// bottom (toolbar height plus status bar) and the list is past its first item;
				// otherwise it is set to GONE.
				if (location[1] <= mToolbar.height + WApplication.getStatesBarHeight() && mLayoutManager.findFirstVisibleItemPosition() != 0) {
					binding.tabParent.visibility = View.VISIBLE
					// The tip appears at most once per screen through isShowTips and at most once
					// ever through the saved KEY_TTIPS_STATUS_DETAIL flag, only on the comments
					// tab when it has data, placed 48dp below the tab header.
					if (isShowTips && currentTab == 1 && statusDetailAdapter.hasCmtData()) {
						isShowTips = false
						if (!Setting.getInstance().loadBoolean("KEY_TTIPS_STATUS_DETAIL")) {
							val touchY = location[1] + Utils.dip2px(48f)
							Utils.showTips(me as Activity?, true, touchY, null, Res.getString(R.string.detail_tips), 0)
							Setting.getInstance().saveBoolean("KEY_TTIPS_STATUS_DETAIL", true)
						}
					}
				} else {
					binding.tabParent.visibility = View.GONE
				}
				// The scroll-to-top button shows from first visible position 11: 11 - 1 = 10 is
				// not below 10, while position 10 keeps it GONE. The early return skips writing a
				// visibility that is already set.
				val visibility = if (mLayoutManager.findFirstVisibleItemPosition() - 1 < 10) View.GONE else View.VISIBLE
				if (binding.actArticleScroll2top.visibility == visibility) {
					return
				}
				binding.actArticleScroll2top.visibility = visibility
			}

			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

			}
		})
		binding.actArticleScroll2top.setOnClickListener {
			UmengAgent.onEvent(me, "click_float_top", "详情页")
			binding.actDetailRecycler.scrollToPosition(0)
		}
		// Pull-to-refresh reloads all data through the presenter; the StatusDetailDataEvent
		// handler calls setRefreshing(false) to end it.
		binding.actDetailRecycler.setRefreshListener { mPresenter.reLoadAllData() }
	}


	override fun prepareData(cStatus: Status, cStatusId: Long) {
		// The top bar becomes VISIBLE but fully transparent so onScrolled can fade it in; the
		// comment dialog is bound to the post, its id and the bottom comment field.
		binding.topTitleContainer.alpha = 0f
		binding.topTitleContainer.visibility = View.VISIBLE
		sendExpressionDialog = SendExpressionDialog(this, cStatus, cStatusId, binding.actDetailBottomComment)
		if (mPresenter.cCommentAction.isOldMode) {
			statusDetailAdapter.setCmtOldMode()
		}
	}


	override fun scrollToComment() {
		// Only sets a flag; initStatusView reads it when the header is first added and scrolls to
		// position 2 instead of the top.
		isScrollToCmt = true
	}

	/**
	 * 设置头部转评赞的数量
	 */
	override fun initCountTab(repostCount: Int, commentCount: Int, attiCount: Int) {
		var kt = LogUtilKT

		// One builder is reused: each label is the string resource, two spaces, then
		// Utils.showNumber of the count, and setLength(0) empties it between labels. Every text
		// goes to both the bottom label and the in-list header label.
		val builder = StringBuilder()
		builder.append(WApplication.cContext.getString(R.string.repost_s))
		builder.append("  ")
		builder.append(Utils.showNumber(repostCount.toLong()))
		binding.actDetailRepNums.text = builder.toString()
		tabHeaderRep.text = builder.toString()

		builder.setLength(0)
		builder.append(WApplication.cContext.getString(R.string.comment_s))
		builder.append("  ")
		builder.append(Utils.showNumber(commentCount.toLong()))
		binding.actDetailCmtNums.text = builder.toString()
		tabHeaderCmt.text = builder.toString()

		binding.actDetailLikeNums.text = getString(R.string.like) + "  " + Utils.showNumber(attiCount.toLong())
		tabHeaderLike.text = getString(R.string.like) + "  " + Utils.showNumber(attiCount.toLong())
	}

	/**
	 * Returns task_type 3 and the caller's index in the result Intent, finishes with the pop-out
	 * transition, then posts HomeTimelineNeedDeleteStatusEvent with the deleted id.
	 */
	override fun setDeleteSuccess(cIndex: Int, cStatusId: Long) {
		UIManager.showSystemToast(R.string.delete_sucess)
		val intent = Intent()
		intent.putExtra("task_type", 3)
		intent.putExtra("position", cIndex)
		setResult(Activity.RESULT_OK, intent)
		finishWithAnim(Constant.Transaction.POP_OUT)
		EventBus.getDefault().post(Events.HomeTimelineNeedDeleteStatusEvent(cStatusId))
	}

	override fun setDeleteFail() {
		UIManager.showSystemToast(R.string.weibo_no_exists)
		finish()
	}

	override fun setCommentData(comments: List<Comment>, loadType: Int, fixPos: Int, hasMore: Boolean, headerText: String) {
		statusDetailAdapter.setCommentData(comments, loadType, hasMore, headerText)
		// The adapter gets the data first; positioning with fixPos runs 250 ms later through
		// SetCommentDataRunnable, after the data change has been posted.
		binding.actDetailRecycler.postDelayed(SetCommentDataRunnable(fixPos, this), 250)
	}

	override fun setCommentMore(hasMore: Boolean) {
		// The anchor is saved without tab clamping (tabChange false) so changing the footer does
		// not move the list; restorePosition applies it right after.
		saveAnchorPosition(false)
		statusDetailAdapter.setCommentMore(hasMore)
		restorePosition()
	}

	override fun setRepostData(reposts: ArrayList<Status>, hasMore: Boolean) {
		statusDetailAdapter.setRepostDatas(reposts, hasMore)
	}

	override fun setRepostMore(hasMore: Boolean) {
		statusDetailAdapter.setReporstMore(hasMore)
	}

	override fun setLikeData(likes: ArrayList<User>) {
		statusDetailAdapter.setLikeDatas(likes)
	}

	override fun setQuickShowComment(cAllowPicComment: Boolean) {
		UmengAgent.onEvent(me, "click_comment_quick")
		// Opens the comment dialog with the presenter's current allow flags, privilege and
		// account; nothing happens before prepareData has created the dialog.
		sendExpressionDialog?.show(mPresenter.cAllowComment, mPresenter.cAllowPicComment, mPresenter.comment_privilege,
				mPresenter.cAccount)
	}

	// 收藏成功
	override fun favorSuccess() {
		UIManager.showSystemToast(R.string.fav_succeed)
		checkFavor(true)
	}

	// 取消收藏成功后
	override fun favorFail() {
		UIManager.showSystemToast(R.string.delete_favorite)
		checkFavor(false)
	}

	// 更新头部view
	override fun initStatusView(status: Status, update: Boolean) {
		// With an existing holder and update false, only the views are rebound. Otherwise a fresh
		// header is inflated: update true swaps it into the adapter in place, while update false
		// adds it with a separator item, sets up the top user bar and scrolls.
		currrntStatus = status
		if (statusViewHolder != null && !update) {
			updateStatusView(status)
		} else {
			val layout: Int
			// Layout per viewType; 4 and 5 pick the v2 multi-image layouts when
			// WApplication.mMultiImageV2 is on, and types not listed here, such as 6, fall back to
			// the simple layout.
			when (status.viewType) {
				0 -> layout = R.layout.item_timeline_simple
				1 -> layout = R.layout.item_timeline_repost_simple
				2 -> layout = R.layout.item_timeline_image
				3 -> layout = R.layout.item_timeline_repost_image
				4 -> layout = if (WApplication.mMultiImageV2) R.layout.item_timeline_muti_image_v2 else R.layout.item_timeline_muti_image
				5 -> layout = if (WApplication.mMultiImageV2) R.layout.item_timeline_repost_muti_image_v2 else R.layout.item_timeline_repost_muti_image
				7 -> layout = R.layout.item_timeline_video
				8 -> layout = R.layout.item_timeline_repost_video
				9 -> layout = R.layout.item_timeline_article
				10 -> layout = R.layout.item_timeline_repost_article
				11 -> layout = R.layout.item_timeline_topic
				12 -> layout = R.layout.item_timeline_repost_topic
				13 -> layout = R.layout.item_timeline_webother
				14 -> layout = R.layout.item_timeline_repost_webother
				23 -> layout = R.layout.item_timeline_adcard
				24 -> layout = R.layout.item_timeline_vote
				25 -> layout = R.layout.item_timeline_repost_vote
				else -> layout = R.layout.item_timeline_simple
			}
			val headView = LayoutInflater.from(this).inflate(layout, null)
			statusViewHolder = ViewHolder(headView)
			updateStatusView(status)
			if (!update) {
				// The top user bar is only set up when the header is first added.
				initTopUserView(status.user)
			}
			val headItemView = StatusHeaderItemView(headView)
			if (update) {
				statusDetailAdapter.updateStatusHeader(headItemView)
			} else {
				val spHeaderItemView = object : RecyclerArrayAdapter.ItemView {
					override fun onCreateView(parent: ViewGroup): View {
						return LayoutInflater.from(this@SeaStatusDetailActivity).inflate(R.layout.layout_timeline_sp, parent, false)
					}

					override fun onBindView(headerView: View) {}
				}
				statusDetailAdapter.addStatusHeader(headItemView, spHeaderItemView)
				// Position 2 is used when scrollToComment was called before the header arrived;
				// otherwise the list starts at the top.
				if (isScrollToCmt) {
					binding.actDetailRecycler.scrollToPosition(2)
				} else {
					binding.actDetailRecycler.scrollToPosition(0)
				}
			}
		}
	}

	private fun updateStatusView(status: Status) {
		// Collects a spoken description of the media, appended to the header's content description
		// at the end.
		var pictype = ""
		val viewHolder = statusViewHolder
		val item_image_padding = Utils.dimen2px(R.dimen.timeline_image_padding)
		if(viewHolder == null) return
		when (status.viewType) {
			// Repost types 1, 3, 5, 8, 10, 12 and 14 read retweeted_status and its user with !!,
			// so these types need both to be non-null or the call throws.
			1 -> {
				TimeLineRecyclerAdapter.buildRepostStatus(status.retweeted_status, viewHolder)
				pictype = "转发自 ${status.retweeted_status!!.user!!.name} 发布的微博 ${status.retweeted_status!!.decTextSapnned}"
			}
			2 -> {
				TimeLineRecyclerAdapter.buildSingleImage(status, viewHolder, item_image_padding, gifPlayerFunc)
				pictype = "一张图片"
			}
			3 -> {
				TimeLineRecyclerAdapter.buildSingleImage(status.retweeted_status, viewHolder, item_image_padding, gifPlayerFunc)
				TimeLineRecyclerAdapter.buildRepostStatus(status.retweeted_status, viewHolder)
				pictype = "转发自 ${status.retweeted_status!!.user!!.name} 发布的微博 ${status.retweeted_status!!.decTextSapnned}一张图片"
			}
			4 -> {
				TimeLineRecyclerAdapter.buildMutiImageStatusV2(status, viewHolder, item_image_padding, gifPlayerFunc)
				pictype = "${status.thePic_urls!!.size}张图片"
			}
			5 -> {
				TimeLineRecyclerAdapter.buildMutiImageStatusV2(status.retweeted_status, viewHolder, item_image_padding, gifPlayerFunc)
				TimeLineRecyclerAdapter.buildRepostStatus(status.retweeted_status, viewHolder)
				pictype = "转发自 ${status.retweeted_status!!.user!!.name} 发布的微博 ${status.retweeted_status!!.decTextSapnned}${status.thePic_urls!!.size}张图片"
			}
			7 -> {
				buildVideo(status, status.page_info, viewHolder)
				pictype = "一条视频"
			}
			8 -> {
				// The outer post's page_info is copied to the reposted post before its block is
				// built, and the video itself is built from the outer post's page_info.
				status.retweeted_status?.setPage_info(status.page_info)
				TimeLineRecyclerAdapter.buildRepostStatus(status.retweeted_status, viewHolder)
				buildVideo(status, status.page_info, viewHolder)
				var text = "转发自 ${status.retweeted_status!!.user!!.name} 发布的微博 ${status.retweeted_status!!.decTextSapnned} 一条视频"
				pictype = text
			}
			9 -> {
				TimeLineRecyclerAdapter.buildArticle(status, viewHolder, status.user)
				pictype = "头条文章"
			}
			10 -> {
				TimeLineRecyclerAdapter.buildArticle(status, viewHolder, status.retweeted_status?.user)
				TimeLineRecyclerAdapter.buildRepostStatus(status.retweeted_status, viewHolder)
				pictype = "转发自 ${status.retweeted_status!!.user!!.name} 发布的微博 ${status.retweeted_status!!.decTextSapnned} 头条文章"
			}
			11 -> {
				TimeLineRecyclerAdapter.buildTopic(status, viewHolder)
				pictype = "话题"
			}
			12 -> {
				TimeLineRecyclerAdapter.buildTopic(status, viewHolder)
				TimeLineRecyclerAdapter.buildRepostStatus(status.retweeted_status, viewHolder)
				pictype = "转发自 ${status.retweeted_status!!.user!!.name} 发布的微博 ${status.retweeted_status!!.decTextSapnned} 话题"
			}
			13 -> {
				TimeLineRecyclerAdapter.buildWebOther(status, viewHolder)
				pictype = "有外站文章"
			}
			14 -> {
				TimeLineRecyclerAdapter.buildWebOther(status, viewHolder)
				TimeLineRecyclerAdapter.buildRepostStatus(status.retweeted_status, viewHolder)
				pictype = "转发自 ${status.retweeted_status!!.user!!.name} 发布的微博 ${status.retweeted_status!!.decTextSapnned} 外站文章"
			}
			// Ads and votes (23, 24, 25) add nothing to the spoken description.
			23 -> {
				TimeLineRecyclerAdapter.buildUVEPicAd(status, viewHolder)
				pictype = ""
			}
			24 -> {
				TimeLineRecyclerAdapter.buildVote(status, viewHolder, true)
				pictype = ""
			}
			25 -> {
				TimeLineRecyclerAdapter.buildVote(status, viewHolder, true)
				TimeLineRecyclerAdapter.buildRepostStatus(status.retweeted_status, viewHolder)
				pictype = ""
			}
		}
		// Everything below runs for every view type, after the type-specific content.
		buildAvatar(status, viewHolder)
		buildToolbar(status, viewHolder, false, true)
		viewHolder.getImageView(R.id.item_timeline_toolbar_1)?.let { likeIcon = it }
		viewHolder.getImageView(R.id.item_timeline_toolbar_2)?.also {
			// The second toolbar icon opens commenting through StatusViewClickAction, behind the
			// login check with the first_comment message.
			it.setOnNeedLoginClick(true, true, R.string.first_comment, StatusViewClickAction(status, this))
		}
		TimeLineRecyclerAdapter.buildSimpleStatus(status, viewHolder, true, mOpenTab, false, editMode, false)
		TimeLineRecyclerAdapter.buildTranslate(status, viewHolder, true, mOpenTab)
		// The save icon follows the post's favourite state; skipped while the menu is not yet
		// created.
		cSaveOption?.setIcon(Res.getDrawable(if (status.isFavorited()) R.drawable.ic_saved else R.drawable.ic_nav_save))
		viewHolder.get<View>(R.id.item_timeline_head_more)?.setVisibility(View.GONE)
		// Ads go through displayAd; other posts set up the follow button from the presenter's
		// cStatus author, and the rest of this branch is skipped when that author is null.
		if (isWeiboUVEAd(status)) {
			TimeLineRecyclerAdapter.displayAd(status, viewHolder, status.getViewType(), false)
		} else {
			val user = mPresenter.cStatus!!.user ?: return
			val viewFollow = viewHolder.get<View>(R.id.item_timeline_follow)
			if (viewFollow != null) {
				viewFollow.setBackgroundDrawable(ActivityUtils.convert2Pressable(viewFollow.context.resources
						.getDrawable(R.drawable.xml_follow_rect_stroke)))
				// Hidden for the current user's own posts and for authors already followed.
				viewFollow.visibility = if (user.id == AccountsStore.getCurUser().id || user.isFollowing()) View.GONE else View.VISIBLE
				viewFollow.setOnNeedLoginClick(true, true, R.string.unlogin_follow_user) {
					TLMorePopupMenu.RequestFriendshipsCreate(mPresenter.cStatus!!,
							mOpenTab)
				}
				// With the follow button showing, source and name are capped at 60dp and 130dp;
				// without it they get 150dp and 180dp.
				if (viewFollow.visibility == View.VISIBLE) {
					(viewHolder.get(R.id.item_timeline_source) as SizedTextView).maxWidth = Utils.dip2px(60f)
					(viewHolder.get(R.id.item_timeline_user) as SizedTextView).maxWidth = Utils.dip2px(130f)
				} else {
					(viewHolder.get(R.id.item_timeline_source) as SizedTextView).maxWidth = Utils.dip2px(150f)
					(viewHolder.get(R.id.item_timeline_user) as SizedTextView).maxWidth = Utils.dip2px(180f)
				}
			}
		}
		// The whole header and, for repost types, the reposted block get separate long-press
		// listeners; the second carries the view type in an IntRef.
		viewHolder.parent.setOnLongClickListener(StatusViewLongClickListener(viewHolder, status))
		var type = status.viewType
		if (type == 5 || type == 3 || type == 1
				|| type == 8 || type == 12 || type == 14
				|| type == 10) {
			val repostLayout = viewHolder.get<View>(R.id.item_timeline_repost)
			if (repostLayout != null) {
				repostLayout.setOnLongClickListener(StatusViewLongClickWithViewTypeListener(viewHolder, status, kotlin.jvm.internal.Ref.IntRef().also { it.element = type }))
				TouchExplorationEnabled(repostLayout)
			}
		}
		// Description order: author name, a comma and two spaces, post text, media description,
		// accessibility relative time, then Utils.getStatusState. status.user!! throws for a post
		// without an author.
		val announceStr = Utils.getRelativeTimeForAccessibility(status.created_at)
		val accessibilityString = StringBuffer()
		accessibilityString.append(status.user!!.name)
		accessibilityString.append(",  ")
		accessibilityString.append(status.decTextSapnned.toString())
		accessibilityString.append(pictype)
		accessibilityString.append(announceStr)
		accessibilityString.append(Utils.getStatusState(status))
		viewHolder.parent?.contentDescription = accessibilityString
	}

	/**
	 * Given to the image builders; it records the GIF player in the video bundle so onResume can
	 * resume it and turns on auto-play, ignoring a null player.
	 */
	private val gifPlayerFunc = object : Func<AbsGifPlayer>() {
		override fun run(gifPlayer: AbsGifPlayer?) {
			super.run(gifPlayer)
			if (gifPlayer == null) {
				return
			}
			vellefenVideoBundle.currentGif = gifPlayer
			gifPlayer.enableAutoPlay()
		}
	}

	private fun checkFavor(favor: Boolean) {
		// Keeps the save icon and its spoken label in step with the favourite result.
		cSaveOption?.setIcon(Res.getDrawable(if (favor) R.drawable.ic_saved else R.drawable.ic_nav_save))
		cSaveOption?.contentDescription = if (favor) "已收藏" else "收藏"
	}

	private fun buildAvatar(status: Status, viewHolder: ViewHolder) {
		if (status.getUser() == null) {
			return
		}
		// The null check above means the !! here always finds a user.
		com.vellefen.international.utility.buildAvatar(status.user!!, viewHolder, true, status)
	}

	private fun buildVideo(status: Status, pageInfo: PageInfo?, viewHolder: ViewHolder): IPlayer? {
		// Hiding and sound display are turned off for the header video, and setStopOnDetach(false)
		// keeps playback when the header scrolls off. Auto-play is skipped while a floating player
		// shows or accessibility is on; otherwise it prepares on Wi-Fi with auto-play under Wi-Fi
		// enabled, or when VellefenVideoHelper has a saved position above 0 for this video id.
		vellefenVideoBundle.allowHideVideo = false
		vellefenVideoBundle.enableSoundDisplay = false
		val vellefenVideo = TimeLineRecyclerAdapter.buildVideo(status, pageInfo, viewHolder,
				openTab(SeaStatusDetailActivity::class.java, mPresenter.cStatusId.toString() + ""), vellefenVideoBundle)
		if (vellefenVideo != null) {
			(vellefenVideo as AbsPlayer).setStopOnDetach(false)
			val videoPath = vellefenVideo.videoId
			if (FloatingPlayerWindow.isPlayerFloating()) {
				var kt = LogUtilKT
			} else if (Util.isAccessibilityEnabled(WApplication.cContext)) {
				var kt = LogUtilKT
			} else if (WApplication.isIsWiFiUsed() && WApplication.autoPlayUnderWifi() || videoPath != null && VellefenVideoHelper.findPosition(videoPath) > 0) {
				// Posted to the header view so preparation runs after the current layout pass; the
				// player becomes the bundle's current player at that moment.
				viewHolder.parent.post(Runnable {
					vellefenVideoBundle.currentPlayer = vellefenVideo
					vellefenVideo.prepareVideo() // 准备视频源
				})
			}
		}
		return vellefenVideo
	}

	override fun onFinish() {
		super.onFinish()
		vellefenVideoBundle.onLifecycleFinish()
	}

	private fun likeOrUnlike(likeIcon: ImageView) {
		if (!::mPresenter.isInitialized) return
		if (mPresenter.cStatus == null) return
		TimeLineRecyclerAdapter.likeOrUnlike(mPresenter.cStatus, likeIcon, null, mOpenTab)
	}

	private fun shareToMore(status: Status) {
		// Logs "statusId:<id>|", plus the reposted post's id when there is one, under action code
		// 5390 before showing the share popup.
		val logInfo = WlogAgent.getBaseExtString()
		logInfo!!.append("statusId:").append(status.idstr).append("|")
		if (status.retweeted_status != null) {
			logInfo.append("retweeted_status_Id:").append(status.retweeted_status?.idstr).append("|")
		}
		WlogAgent.storeWLogForAct("5390", logInfo.toString())
		val mSharePopup = SharePopKotlin(me, SharePopKotlin.ShareStatus(status))
		mSharePopup.show()
	}

	private fun initTopUserView(user: User?) {
		if (user == null) {
			return
		}
		binding.topTitleContainer.apply {
			// Starts transparent; onScrolled fades it to full once isHeaderAvatarVisible turns
			// true. Taps and long-presses act on this user.
			alpha = 0f
			visibility = View.VISIBLE
			setOnClickListener(TopUserClickListener(this, user))
			setOnLongClickListener(TopUserLongClick(user, this@SeaStatusDetailActivity))
		}
		with(this).load(user.showAvatar())
				.transform(Transformation.RounderCorner).into(binding.topTitleImg)
		// Shows the user's remarkName rather than the screen name.
		binding.topTitleText.text = user!!.remarkName
	}

	private fun initBottomData() {
		// Also runs on account switch, so every path sets the avatar's visibility: shown with the
		// account's avatar when there is one, hidden otherwise. The avatar and the comment field
		// open the same dialog with the presenter's current flags.
		val account: Account? = mPresenter.cAccount
		if (account != null) {
			binding.actDetailBottomAvatar!!.visibility = View.VISIBLE
			with(me).load(account!!.user!!.showAvatar())
					.transform(Transformation.RounderCorner)
					.into(binding.actDetailBottomAvatar)
			binding.actDetailBottomAvatar.setOnNeedLoginClick {
				UmengAgent.onEvent(me, "click_comment_quick")
				sendExpressionDialog?.show(mPresenter.cAllowComment, mPresenter.cAllowPicComment, mPresenter.comment_privilege,
						mPresenter.cAccount)
			}
		} else {
			binding.actDetailBottomAvatar!!.visibility = View.GONE
		}
		binding.actDetailBottomComment!!.setHintTextColor(Res.getColor(R.color.w_quarternary_time))
		binding.actDetailBottomComment.setOnNeedLoginClick(true, true, R.string.first_comment) {
			UmengAgent.onEvent(me, "click_comment_quick")
			sendExpressionDialog?.show(mPresenter.cAllowComment, mPresenter.cAllowPicComment, mPresenter.comment_privilege,
					mPresenter.cAccount)
		}
	}

	@Deprecated("不再使用")
	private fun showCopyDialog() {
		if (!::mPresenter.isInitialized) return
		val status = mPresenter.cStatus
		val builder = EasyDialog.Builder<String>(me)
				.items(getString(R.string.share_copy_weibo))
				.bottomSheetMode()
				.itemsCallback(CopyListCallback(status))
				.showListener(OnSkinDialogShowListener()).show()
	}

	override fun toHotCmt(comment: Comment) {
		// Opens HotCommentOldActivity only for a comment whose isLiked is true; the post goes as
		// JSON, or as an empty string before it has loaded.
		if (comment.isLiked()) {
			val intent = Intent(this, HotCommentOldActivity::class.java)
			intent.putExtra("status_id", mPresenter.cStatusId)
			intent.putExtra("status", mPresenter.cStatus?.toJson() ?: "")
			WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
		}
	}

	override fun showAddDiyOptions(comment: Comment, position: Int) {
		// Offered only when comments and picture comments are both allowed; on OK the comment
		// image is downloaded into the image cache folder under the name Utils.generate gives for
		// its URL.
		if (mPresenter.cAllowComment && mPresenter.cAllowPicComment) {
			EasyDialog.Builder(this).content(getString(R.string.add_diy))
					.negativeText(R.string.cancel)
					.positiveText(R.string.alert_dialog_ok)
					.onPositive { dialog, which ->
						UmengAgent.onEvent(me, "do_download_diy_emoji")
						val url = comment.showDetailImage
						val cacheFile = Utils.generate(url)
						val path = DataCache.getImageCacheUrl() + "/" + cacheFile
						OkHttpImageLoad.load(url, DiyOptionDownloadListener(path, this@SeaStatusDetailActivity))
					}.showListener(OnSkinDialogShowListener()).show()
		}
	}

	fun showAccessibilityCommentMenu(context: Context, comment: Comment, canDelete: Boolean, viewHolder: ViewHolder) {
		EasyDialog.Builder(context)
				.adapterSimple(AssDialogAdapter.getCommentAccessibility(comment), AccessibilityCommentMenuListener(viewHolder, comment,this))
				.bottomSheetMode().show()
	}

	override fun showCommentOptionsForAccessibility(comment: Comment, position: Int, viewHolder: ViewHolder) {
		if (!::mPresenter.isInitialized) return
		if (mPresenter.cStatus == null) return
		val cUserId = mPresenter.cStatus!!.user?.id
		// The post author's id comes from the presenter's post, then from the comment's own
		// status, then 0. Delete is offered when the current user wrote the post or the comment.
		val statusUserId = cUserId ?: comment.status?.user?.id ?: 0L
		val user = comment.user
		val cmtUserId = user?.id ?: 0L
		val showDelete = statusUserId == AccountsStore.getCurUserId() || cmtUserId == AccountsStore.getCurUserId()
		showAccessibilityCommentMenu(this, comment, showDelete, viewHolder)
	}

	override fun showCommentOptions(comment: Comment, position: Int) {
		if (!::mPresenter.isInitialized) return
		if (mPresenter.cStatus == null) return
		val cUserId = mPresenter.cStatus!!.user?.id
		// Same delete rule as showCommentOptionsForAccessibility.
		val statusUserId = cUserId ?: comment.status?.user?.id ?: 0L
		val user = comment.user
		val cmtUserId = user?.id ?: 0L
		val showDelete = statusUserId == AccountsStore.getCurUserId() || cmtUserId == AccountsStore.getCurUserId()
		val adapter = SeaDialogAdapter.getCommentOption(this, comment, showDelete, object : EasyDialog.ListCallback<CommentType> {
			override fun onItemClick(dialog: EasyDialog?, view: View?, which: Int, data: CommentType) {
				// Every chosen option is logged with its enum name before it acts.
				UmengAgent.onEvent(this@SeaStatusDetailActivity, "comment_bottomsheet", data.name)
				when (data) {
					CommentType.COPY ->
						// 复制
						ActivityUtils.copyToClipboard(comment.getText())
					CommentType.COMMENT -> {
						// 评论
						if (isNotLogin(me, Res.getString(R.string.first_comment))) return
						val dialog = sendExpressionDialog ?: return
						dialog.replyComment(comment, mPresenter.cAllowComment, mPresenter.cAllowPicComment, mPresenter.comment_privilege)
					}
					CommentType.REPOST -> {
						// 转发
						if (isNotLogin(me, Res.getString(R.string.first_repost_text))) return
						val intent = Intent(this@SeaStatusDetailActivity, SeaComposeActivity::class.java)
						// The comment is attached to the post only while it is serialised into the
						// compose Intent, then cleared so the shown post does not keep it.
						mPresenter.cStatus?.setRepostComment(comment)
						intent.putExtra("status", mPresenter.cStatus?.toJson())
						mPresenter.cStatus?.setRepostComment(null)
						WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP)
						reportCommentRepost(comment, mPresenter.cStatus)
					}
					CommentType.TRANSLATE ->
						// 翻译
						if (comment.isShowTranslate) {
							comment.isShowTranslate = false
							runOnUiThread(TranslateHideRunnable(this@SeaStatusDetailActivity))
						} else {
							Utils.translateComment(comment, TranslateFunc(this@SeaStatusDetailActivity))
						}
					CommentType.DELETE ->
						// 删除
						showCommentDeleteDialog(this@SeaStatusDetailActivity, comment, DeleteCommentCallback(this@SeaStatusDetailActivity, comment))
					CommentType.REPORT ->
						// 举报
						ActivityUtils.report(me, comment.id, 2)
				}
			}
		})
	}

	// 热门楼层回复查看
	override fun toFloorCmt(rootComment: Comment, rootCmtId: Long, childCmtId: Long) {
		val intent = Intent(this, HotCommentTimelineActivity::class.java)
		intent.putExtra("root_comment_id", rootCmtId)
		intent.putExtra("status", mPresenter.cStatus?.toJson())
		intent.putExtra("comment", rootComment.toJson())
		// The account is added as JSON only when the presenter has one.
		mPresenter.cAccount?.apply {
			intent.putExtra("ACCOUNT", JsonUtil.getInstance().toJson(this))
		}
		// child_comment_id is only sent for ids above 0; 0 leaves the extra out.
		if (childCmtId > 0) {
			intent.putExtra("child_comment_id", childCmtId)
		}
		WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
	}

	override fun toHotRepost() {
		val intent = Intent(this, HotRepostStatusActivity::class.java)
		// The id is sent as a String, not a Long.
		intent.putExtra("repost_status_id", mPresenter.cStatusId.toString() + "")
		WIActions.startActivityWithAction(intent)
	}

	override fun cmtFilterChange(filterByHot: Boolean) {
		mPresenter.filterComment(filterByHot)
	}

	override fun replayComment(comment: Comment) {
		sendExpressionDialog?.replyComment(comment, mPresenter.cAllowComment, mPresenter.cAllowPicComment, mPresenter.comment_privilege)
	}

	// 加载中间部分的评论
	override fun loadCmtCenter() {
		mPresenter.cCommentAction.loadCenter()
	}

	// 更新当前微博详情数据
	fun onEventMainThread(event: Events.StatusDetailDataEvent) {
		if (!::mPresenter.isInitialized) return
		// Ends the pull-to-refresh spinner before the presenter parses the new data.
		binding.actDetailRecycler.setRefreshing(false)
		mPresenter.parseEvent(event)
	}

	// 切换账号事件
	fun onEventMainThread(event: Events.ComposeChangeAccount) {
		if (!::mPresenter.isInitialized) return
		// Ignored unless the event has an account with a user and is for this post; switching to
		// the same uid does nothing.
		if (event.account == null || event.account!!.user == null || mPresenter.cStatusId != event.statusId) {
			return
		}
		if (mPresenter.cAccount?.uid == event.account!!.uid) return
		// The new account is stored first so initBottomData shows its avatar. The allow flags are
		// then taken from the event, false when commentAllow is null, and only when the comment
		// dialog exists.
		mPresenter.cAccount = (event.account)
		initBottomData()
		if (sendExpressionDialog != null) {
			sendExpressionDialog!!.setAccount(event.account)
			sendExpressionDialog!!.update(event.commentAllow, false)
			mPresenter.cAllowComment = (event.commentAllow?.allowComment ?: false)
			mPresenter.cAllowPicComment = (event.commentAllow?.picCmtIn ?: false)
		}
	}

	// 切换评论设置事件
	fun onEventMainThread(event: Events.ComposeAllowCommentEvent) {
		if (!::mPresenter.isInitialized) return
		if (event.account == null || event.account!!.user == null || mPresenter.cStatusId != event.statusId) {
			return
		}
		// Only turns commenting on, and only when the event's account is the one this screen uses.
		if (mPresenter.cAccount?.uid == event.account!!.uid) mPresenter.cAllowComment = true
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(R.menu.menu_detail_status, menu)
		// Both items are kept so the save icon can later follow the favourite state.
		cMoreOption = menu.findItem(R.id.menu_detail_more)
		cMoreOption?.setIcon(Res.getDrawable(R.drawable.ic_more))
		cSaveOption = menu.findItem(R.id.menu_detail_save)
		cSaveOption?.setIcon(Res.getDrawable(R.drawable.ic_nav_save))
		return true
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// While VellefenPreventEvent holds events, every item is consumed with nothing done.
		if (VellefenPreventEvent.isPreventEvent()) {
			return true
		}
		when (item.itemId) {
			R.id.menu_detail_more -> showMore()
			R.id.menu_detail_save -> {
				if (!::mPresenter.isInitialized) return true
				// Saving needs a loaded presenter and a signed-in user.
				if (isNotLogin(this, Res.getString(R.string.first_save_text))) return true
				mPresenter.favoriteStatus()
				return true
			}
			else -> return super.onOptionsItemSelected(item)
		}
		return true
	}

	private fun showMore() {
		if (!::mPresenter.isInitialized) return
		// Needs a loaded post with an author; the ids are logged under action code 5384, then the
		// bottom sheet from SeaDialogAdapter.getDetail is shown.
		val status: Status? = mPresenter.cStatus ?: return
		val user: User? = status?.user ?: return
		val logInfo = WlogAgent.getBaseExtString()
		logInfo!!.append("statusId:").append(status.idstr).append("|")
		if (status.retweeted_status != null) {
			logInfo.append("retweeted_status_Id:").append(status.retweeted_status!!.idstr).append("|")
		}
		WlogAgent.storeWLogForAct("5384", logInfo.toString())
		val detail = SeaDialogAdapter.getDetail(status!!, user!!)
		EasyDialog.Builder(me)
				.adapterSimple(detail, object : EasyDialog.ListCallback<SeaDialogAdapter.Data> {
					override fun onItemClick(dialog: EasyDialog?, view: View?, which: Int, data: SeaDialogAdapter.Data) {
						when (data.id) {
							R.id.more_edit -> editStatus(me, status)
							R.id.more_share -> shareToMore(status)
							R.id.more_report -> {
								UVEAd.clickEventLog(mPresenter.cStatus, 50000033)
								ActivityUtils.report(me, status.id, 1)
							}
							R.id.more_follow -> {
								// A missing author is treated as a new User, whose isFollowing
								// decides between unfollow and follow; only the follow path logs
								// the ad click.
								if (MyOptional.of(status.user).or(User()).isFollowing()) {
									TLMorePopupMenu.RequestFriendshipsDestroy(status)
								} else {
									UVEAd.clickEventLog(mPresenter.cStatus, 14000008)
									TLMorePopupMenu.RequestFriendshipsCreate(status, mOpenTab)
								}
							}
							R.id.more_copy -> {
								var statusText = status.text
								// Copies the long text when it has content, else the short text;
								// nothing is copied when both are empty.
								if (status.getlongText() != null && !StringUtil.isEmpty(status.getlongText().content)) {
									statusText = status.getlongText().content
								}
								if (!StringUtil.isEmpty(statusText))
									ActivityUtils.copyToClipboard(statusText)
							}
							R.id.more_delete -> deleteStatus()
							R.id.more_block -> UrlClickableSpan.showBlockDialog(me, user.screen_name, 3)
							R.id.cancel -> dialog?.dismiss()
						}
					}
				}).bottomSheetMode().show()
	}

	private fun deleteStatus() {
		// The presenter's delete runs only on OK in this 240dp confirmation dialog.
		EasyDialog.Builder(this).content(getString(R.string.confirm_delete))
				.negativeText(R.string.alert_dialog_cancel)
				.positiveText(R.string.alert_dialog_ok)
				.onPositive { dialog, which -> mPresenter.deleteStatus() }
				.typeface(FontOverride.fontToSet)
				.dialogWidth(Utils.dip2px(240f)).showListener(OnSkinDialogShowListener()).show()
	}

	override fun onMoreClick() {
		// Reposts and comments load more through the presenter; the likes tab only appends an
		// empty list, so no more likes are requested.
		when (currentTab) {
			0 -> mPresenter.loadRepostMore()
			1 -> mPresenter.loadCommentMore()
			2 -> statusDetailAdapter.mLikeAdapter.addAll(ArrayList())
		}
	}

	override fun onMoreShow() {
		// Same dispatch as onMoreClick, for when the load-more footer comes into view.
		when (currentTab) {
			0 -> mPresenter.loadRepostMore()
			1 -> mPresenter.loadCommentMore()
			2 -> statusDetailAdapter.mLikeAdapter.addAll(ArrayList())
		}
	}

	/**
	 * 转发Tab
	 */
	private fun switchRep() {
		// Logging happens before the early return, so tapping the current tab also writes a log
		// and restarts the timer.
		switchForWlog(currentTab)
		if (currentTab == 0) return
		currentTab = 0
		switchTab(currentTab)
		switchData()
	}

	/**
	 * 评论Tab
	 */
	private fun switchCmt() {
		// Same order as switchRep: log, skip when already on comments, then restyle and swap data.
		switchForWlog(currentTab)
		if (currentTab == 1) return
		currentTab = 1
		switchTab(currentTab)
		switchData()
	}

	/**
	 * 点赞Tab
	 */
	private fun switchLike() {
		// Same order as switchRep, for the likes tab.
		switchForWlog(currentTab)
		if (currentTab == 2) return
		currentTab = 2
		switchTab(currentTab)
		switchData()
	}

	/**
	 * 切换时埋点
	 */
	private fun switchForWlog(currentTab: Int) {
		// Logs action 5383 with start, stop and duration in seconds plus the index of the tab
		// being left, then restarts the timer. Example: start_time 1000 and now 1030 give a
		// duration of 30.
		val pageInfo = WlogAgent.getPageName(UIManager.getInstance().getCurrentFragmentOrActivity())
		val wLogCode = WlogAgent.getBaseWlogCode()
		wLogCode!!.setUicode(pageInfo!!.current_id)
		val start_time = start_time
		val stop_time = System.currentTimeMillis() / 1000
		val ext = WlogAgent.buildExtString(0, start_time, stop_time, stop_time - start_time,
				currentTab.toString() + "")
		wLogCode.setExt(ext)
		wLogCode.setAct_code("5383")
		WlogAgent.storeWLog(wLogCode.toJson(), "5383")
		this.start_time = System.currentTimeMillis() / 1000
	}

	/**
	 * 更新Tab样式
	 */
	private fun switchTab(tabIndex: Int) {

		// Bottom labels and in-list header labels get the same selected state and colour: accent
		// for the chosen tab, w_quarternary_time for the others.
		binding.actDetailRepNums.isSelected = tabIndex == 0
		binding.actDetailCmtNums.isSelected = tabIndex == 1
		binding.actDetailLikeNums.isSelected = tabIndex == 2

		val resources = resources
		binding.actDetailRepNums.setTextColor(if (tabIndex == 0) resources.getColor(R.color.colorAccent) else resources.getColor(R.color.w_quarternary_time))
		binding.actDetailCmtNums.setTextColor(if (tabIndex == 1) resources.getColor(R.color.colorAccent) else resources.getColor(R.color.w_quarternary_time))
		binding.actDetailLikeNums.setTextColor(if (tabIndex == 2) resources.getColor(R.color.colorAccent) else resources.getColor(R.color.w_quarternary_time))

		tabHeaderRep.isSelected = tabIndex == 0
		tabHeaderCmt.isSelected = tabIndex == 1
		tabHeaderLike.isSelected = tabIndex == 2

		tabHeaderRep.setTextColor(if (tabIndex == 0) resources.getColor(R.color.colorAccent) else resources.getColor(R.color.w_quarternary_time))
		tabHeaderCmt.setTextColor(if (tabIndex == 1) resources.getColor(R.color.colorAccent) else resources.getColor(R.color.w_quarternary_time))
		tabHeaderLike.setTextColor(if (tabIndex == 2) resources.getColor(R.color.colorAccent) else resources.getColor(R.color.w_quarternary_time))
	}

	/**
	 * 填充对应数据
	 * 进行位置恢复
	 */
	private fun switchData() {
		// Order matters: the anchor is read while the old adapter is laid out, the layout manager
		// is cleared, the new adapter goes in, then the anchor is applied to it.
		saveAnchorPosition(true)
		mLayoutManager.clear()
		when (currentTab) {
			0 -> {
				binding.actDetailRecycler.setEasyDataObserver(null)
				binding.actDetailRecycler.adapter = statusDetailAdapter.mRepostAdapter
			}
			1 -> {
				// Only the comments tab gets CommentDataObserver; the other tabs set it to null so
				// it stops watching.
				binding.actDetailRecycler.setEasyDataObserver(CommentDataObserver(binding.actDetailRecycler, statusDetailAdapter.mCommentAdapter))
				binding.actDetailRecycler.adapter = statusDetailAdapter.mCommentAdapter
			}
			2 -> {
				binding.actDetailRecycler.setEasyDataObserver(null)
				binding.actDetailRecycler.adapter = statusDetailAdapter.mLikeAdapter
			}
		}
		restorePosition()
	}

	/**
	 * 恢复到上次滑动到的位置
	 * 列表移除数据时，会无法准确移动列表/定位到目标位置
	 */
	private fun restorePosition() {
		// A saved state is applied once and then dropped, so a restore without a new save does
		// nothing.
		val position = currentScrollState
		if (position != null && mLayoutManager != null) {
			mLayoutManager.onRestoreInstanceState(currentScrollState)
			currentScrollState = null
		}
	}

	/**
	 * 自动保存Recycle位置
	 * 返回值被自行处理，不在此使用
	 */
	override fun onSaveInstanceState(outState: Bundle) {
		// The Bundle is emptied after the superclass writes to it, so nothing comes back on
		// recreate; onRestoreInstanceState is empty too, and scroll state lives only in
		// currentScrollState.
		super.onSaveInstanceState(outState)
		outState?.clear()
	}

	override fun onRestoreInstanceState(savedInstanceState: Bundle?) {

	}

	/**
	 * 保存对应位置
	 * @param tabChange 是否为切Tab
	 */
	private fun saveAnchorPosition(tabChange: Boolean) {
		if (mLayoutManager == null) {
			return
		}
		// The state is cast to MyLinearLayoutManager.SavedState, and its private mAnchorPosition
		// and mAnchorOffset fields are reached by reflection.
		val parcelable = mLayoutManager.onSaveInstanceState()
		currentScrollState = parcelable as MyLinearLayoutManager.SavedState
		val position = currentScrollState
		if (position == null) {
			return
		}
		try {
			val mAnchorPosition = currentScrollState!!.javaClass.getDeclaredField("mAnchorPosition")
			val mAnchorOffset = currentScrollState!!.javaClass.getDeclaredField("mAnchorOffset")
			mAnchorPosition.isAccessible = true
			mAnchorOffset.isAccessible = true
			val anchorPosition = mAnchorPosition.getInt(currentScrollState)
			// A negative anchor drops the state. On a tab change an anchor of 2 or more becomes 2
			// with offset 0: scrolled to item 15 of comments, the reposts tab opens at item 2 from
			// its top. Anchors 0 and 1, and any anchor without a tab change, keep their value and
			// offset.
			if (anchorPosition < 0) {
				currentScrollState = null
			} else if (tabChange && anchorPosition >= 2) {
				mAnchorPosition.set(currentScrollState, 2)
				mAnchorPosition.setAccessible(false)
				/**
				 * 为了避免切换Tab时，出现上次滑动的位置不匹配的情况出现
				 * 这里选择手动修改Offset为0
				 */
				mAnchorOffset.set(currentScrollState, 0)
				mAnchorOffset.setAccessible(false)
			} else {
				mAnchorPosition.set(currentScrollState, anchorPosition)
				mAnchorPosition.setAccessible(false)
			}
		} catch (e: IllegalAccessException) {
			e.printStackTrace()
			currentScrollState = null
		} catch (e: NoSuchFieldException) {
			e.printStackTrace()
			currentScrollState = null
		}

	}


	fun onEventMainThread(event: Events.MentionUserEvent) {
		if (sendExpressionDialog != null) {
			val screenName = event.screenName
			// The names are copied into a new array before being inserted into the comment field.
			sendExpressionDialog!!.insertAt(screenName.toTypedArray().copyOf())
		}
	}


	/**
	 * 刷新快速评论事件
	 */
	fun onEventMainThread(event: Events.StatusDetailCmtSendEvent) {
		if (!::mPresenter.isInitialized) return
		mPresenter.sendingCommentEvent(event)
		// After the presenter handles the send, a failed send refreshes the comment list.
		if (event.isSendFail) {
			statusDetailAdapter.mCommentAdapter.notifyDataSetChanged()
		}
	}

	/**
	 * A post went out: when it reposts this one, the reposts tab is loaded again.
	 */
	fun onEventMainThread(event: Events.StatusSendResultEvent) {
		if (!::mPresenter.isInitialized) return
		mPresenter.repostSentEvent(event)
	}

	override fun cmtScrollToTop() {
		// Comments tab only; after 200 ms the list jumps to position 2, the same spot used when
		// opening on comments.
		if (currentTab != 1) return
		binding.actDetailRecycler.postDelayed({ binding.actDetailRecycler.scrollToPosition(2) }, 200)
	}

	/**
	 * 刷新当前点赞Tab
	 */
	fun onEventMainThread(event: Events.HomeTimelineNeedUpdateLikeEvent) {
		if (!::mPresenter.isInitialized) return
		// Like updates are applied only for this post's id.
		if (event.statusId == mPresenter.cStatusId) {
			UIManager.getInstance().theTopActivity() == me
			mPresenter.updateLikeEvent(event)
		}
	}

	/**
	 * 刷新微博详情
	 */
	fun onEventMainThread(event: EventKotlin.StatusEditEvent) {
		if (!::mPresenter.isInitialized) return
		if (mPresenter.cStatusId == event.data.id) {
			// An edit of this post reloads it by id, passed as a String with the flag true.
			mPresenter.cAction.loadStatusById(event.data.id.toString() + "", true)
		}
	}

	override fun updateLikeView(b: Boolean) {
		// Needs likeIcon to have been set by updateStatusView.
		likeIcon.isSelected = b
	}

	fun onEventMainThread(event: Events.ProfileFollowEvent) {
		if (!::mPresenter.isInitialized) return
		mPresenter.updateUserFollowEvent(event)
		// The button follows the author's state as in updateStatusView. The name and source widths then
		// follow the same 60/130dp or 150/180dp rule as updateStatusView.
		if (statusViewHolder == null) return
		val user = mPresenter.cStatus?.user ?: return
		val viewFollow = statusViewHolder!!.get<View>(R.id.item_timeline_follow) ?: return
		viewFollow.visibility = if (user.id == AccountsStore.getCurUser().id || user.isFollowing()) View.GONE else View.VISIBLE
		if (viewFollow.visibility == View.VISIBLE) {
			(statusViewHolder!!.get(R.id.item_timeline_source) as SizedTextView).maxWidth = Utils.dip2px(60f)
			(statusViewHolder!!.get(R.id.item_timeline_user) as SizedTextView).maxWidth = Utils.dip2px(130f)
		} else {
			(statusViewHolder!!.get(R.id.item_timeline_source) as SizedTextView).maxWidth = Utils.dip2px(150f)
			(statusViewHolder!!.get(R.id.item_timeline_user) as SizedTextView).maxWidth = Utils.dip2px(180f)
		}
	}

	fun onEventMainThread(event: Events.StatusTranslationEvent) {
		if (!::mPresenter.isInitialized) return
		mPresenter.translateEvent(event)
	}

	override fun setTranslateView(cStatus: Status) {
		val textView = statusViewHolder?.getTextView(R.id.item_timeline_status_tr)
		// Shows the long translation, the short translation or the original text, chosen by
		// isTranslate and isTranslateLong.
		textView?.text = if (cStatus.isTranslate) {
			if (cStatus.isTranslateLong) {
				cStatus.decTrlongTextSapnned
			} else {
				cStatus.decTrTextSapnned
			}
		} else {
			cStatus.decTextSapnned
		}
	}

	override fun setCmtFootText(text: String) {
		statusDetailAdapter.setnoMoreViewTextviewText(text)
	}

	fun onEventMainThread(event: Events.HomeTimelineHuDongVoteEvent) {
		val status = event.status
		val layout = if (statusViewHolder == null) null else statusViewHolder!!.get<VoteLayout>(R.id.vote_layout)

		// Nothing changes unless the header has a vote layout and the post has a vote object.
		if (layout == null) return
		val voteObject = status.page_info.birthCardInfo.voteObject ?: return
		layout.setStatus(status)
		layout.reSetData(voteObject.vote_list)
		val voteTitle = if (statusViewHolder == null) null else statusViewHolder!!.getTextView(R.id.vote_title)
		val voteName = if (statusViewHolder == null) null else statusViewHolder!!.getTextView(R.id.vote_username)
		voteName?.text = "@" + voteObject.user_nick
		voteName?.setTextColor(Res.getColor(R.color.link_blue1))
		val voteTime = if (statusViewHolder == null) null else statusViewHolder!!.getTextView(R.id.vote_time)
		voteTitle?.text = status.page_info.page_title
		// State 0 shows part_info as given with the participants and vote_finish strings.
		// Otherwise part_info goes through showNumber, left empty when it does not parse, and time
		// left is expire_date minus now in seconds: expiring 7200 seconds from now passes 7200 to
		// transferTimeToStr.
		if (voteObject.state == 0) {
			voteTime?.text = (voteObject.part_info
					+ Res.getString(R.string.participants)
					+ Res.getString(R.string.vote_finish))
		} else {
			var participants = ""
			try {
				participants = Utils.showNumber(java.lang.Long.parseLong(voteObject.part_info))
			} catch (ignored: NumberFormatException) {
			}

			val leftTime = voteObject.expire_date
			val time = System.currentTimeMillis() / 1000
			val hour = leftTime - time
			val str = Utils.transferTimeToStr(hour)
			voteTime?.text = (participants
					+ Res.getString(R.string.participants) + Res.getString(R.string.has) + str
					+ Res.getString(R.string.left))
		}
	}

	override fun weiboBlocked() {
		UIManager.showSystemToast(R.string.weibo_no_exists)
		finish()
	}


	fun onEventMainThread(event: Events.StatusDetailRefreshCmtEvent) {
		if (!::mPresenter.isInitialized) return
		mPresenter.refreshEvent(event)
	}

	fun onEventMainThread(event: Events.StatusDetailLikeCmtEvent) {
		if (!::mPresenter.isInitialized) return
		mPresenter.updateCmtLike(event)
	}

	override fun onBackPressed() {
		// Back first closes the comment editor when it is showing; only the next back leaves the
		// screen.
		if (sendExpressionDialog?.isShow() == true) {
			sendExpressionDialog?.hiddenEditLayout()
			return
		}
		super.onBackPressed()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		// Only OK results are handled, and only once the presenter exists.
		if (resultCode != Activity.RESULT_OK) {
			return
		}
		if (!::mPresenter.isInitialized) return
		when (requestCode) {
			// Request code 1026 inserts with an empty path.
			1026 -> sendExpressionDialog?.insertFirePic("")

			1034 -> {
				if (data == null) {
					return
				}
				val path = data.getStringArrayListExtra("selectedPath") ?: return
				// Only the first selected path is used.
				sendExpressionDialog?.insertFirePic(path[0])
			}

			10016 -> {
				if (data == null) return
				val paths = data
						.getStringArrayListExtra("selectedPath") ?: return
				val isOriginal = data.getBooleanExtra("selectedOriginal", false)
				// The original flag is set before the picture is inserted, and only the first path
				// is used.
				sendExpressionDialog?.setOriginal(isOriginal)
				sendExpressionDialog?.insertCommentPic(paths[0])// 显示图片
			}

			// Codes 14394 and 14395 pass the loaded post to WeichatHelper's share2Weichat and
			// share2WeichatFriend.
			14394 -> WeichatHelper.getInstance().share2Weichat(mPresenter.cStatus)

			14395 -> WeichatHelper.getInstance().share2WeichatFriend(mPresenter.cStatus)
		}
	}

	/**
	 * 通知Status更换数据
	 */
	fun onEventMainThread(event: Events.StatusTimelineUpdateEvent) {
		if (!::mPresenter.isInitialized) return
		val cStatus = mPresenter.cStatus
		// The header is rebuilt only when the status page's object_id
		// equals WApplication.currentSongID.
		val pageInfo = cStatus?.page_info
		if (pageInfo?.object_id.equals(WApplication.currentSongID, ignoreCase = false)) {
			if (mPresenter.cStatus != null) {
				updateStatusView(mPresenter.cStatus!!)
			}
		}
	}


}
