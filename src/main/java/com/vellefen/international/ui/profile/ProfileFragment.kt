/*
 * Shows one user's profile: a collapsing app bar with cover, avatar and title, over a timeline
 * list whose first rows are headers for the user, an album and a type switch. The fragment
 * registers with EventBus in onAttach and gets its presenter injected in onCreateView.
 * onViewCreated then attaches the view, parses the arguments, binds the views and wires listeners,
 * and ends in loadOnInit, which loads user info first and the timeline after it. The presenter
 * calls back into showData, showAlbum, showType, showBlock and updateEmptyView. Bus events about
 * cover, avatar, block list and followers update presenter.profileModel and the headers. One
 * VellefenVideoBundle is shared by the adapter, the scroll helper, the visibility listener and
 * onDetach.
 */
package com.vellefen.international.ui.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.FixedLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.target.Target
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.jude.easyrecyclerview.IRecyclerHolder
import com.lib.weico.UmengAgent
import com.lib.weico.WIActions
import com.lib.vellefen.wlog.WlogAgent
import com.qihuan.core.EasyDialog
import com.qihuan.core.InputCallback
import com.sina.weibocare.R
import com.sina.weibocare.databinding.FragmentMvpProfileBinding
import com.zalsabex.loader.OnSkinDialogShowListener
import com.zalsabex.loader.SkinManager
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView
import com.vellefen.international.WApplication
import com.vellefen.international.activity.CoverCropActivity
import com.vellefen.international.activity.TopicAlbumActivity
import com.vellefen.international.activity.compose.SeaComposeActivity
import com.vellefen.international.activity.profile.QrcodeActivity
import com.vellefen.international.activity.profile.SearchMyWeiboActivity
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.adapter.StatusModel
import com.vellefen.international.adapter.TimelineAdapter
import com.vellefen.international.api.uploadAvatar
import com.vellefen.international.customDialog.VellefenPreventEvent
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.flux.action.uploadLog
import com.vellefen.international.flux.model.Cards
import com.vellefen.international.flux.model.PicsEntry
import com.vellefen.international.fragment.OnFragmentVisibilityChangedListener
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.SeaDialogAdapter
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.sina.User
import com.vellefen.international.model.vellefen.draft.DraftWeibo
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException
import com.vellefen.international.other.DialogInputAdapter
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.other.MsgPullManager
import com.vellefen.international.other.SharePopKotlin
import com.vellefen.international.ui.BaseMvpFragment
import com.vellefen.international.util.DiffUpdate
import com.vellefen.international.util.IIntlAdapter
import com.vellefen.international.util.IStatusOnEvent
import com.vellefen.international.util.IStatusPresenter
import com.vellefen.international.util.openTab
import com.vellefen.international.utility.AccessibilityHelper
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.Blur
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.LogUtil
import com.vellefen.international.utility.MyGlideListener
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.StringUtil
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.isNotLogin
import com.vellefen.international.utility.with
import com.vellefen.international.video.VideoListHelper
import com.vellefen.international.video.VellefenVideoBundle
import com.vellefen.international.view.ProfileMaskForegroundImageView
import de.greenrobot.event.EventBus
import javax.inject.Inject

class ProfileFragment : BaseMvpFragment<ProfileContract.IView, ProfileContract.IPresenter>(), ProfileContract.IView, IIntlAdapter, IStatusOnEvent {


    /**
     * Injected only in onCreateView, but the bus is registered earlier in onAttach and the menu
     * can fire before data exists, so many methods check isInitialized before touching it.
     */
    @Inject
    lateinit var presenter: ProfileContract.IPresenter

    /**
     * Each header is built on first use and kept afterwards, so later updates redraw or re-add the
     * same object instead of creating another one.
     */
    var profileHeader: ProfileUserHeader? = null
    /**
     * Added at adapter position 2 by showType; it is removed in showBlock and added back from this
     * field in unBlock.
     */
    private var profileTypeHeader: ProfileTypeHeader? = null
    /**
     * Added at position 1 only when the first non-empty picture list arrives; the field keeps the
     * header after removal so unBlock can add it back.
     */
    private var profileAlbumHeader: ProfileAlbumHeader? = null
    private var profileHeaderAvatar: ImageView? = null
    var profileHeaderAvatarContainer: ViewGroup? = null
    private var profilePersonVerified: ImageView? = null
    var profileHeaderBg: ProfileMaskForegroundImageView? = null
    var profileTitleUser: TextView? = null
    var profileTitleCount: TextView? = null
    var profileTitleContainer: LinearLayout? = null
    private var mProfileRoot: ViewGroup? = null

    private var actCollapsingToolbar: CollapsingToolbarLayout? = null
    private var actAppBar: AppBarLayout? = null
    private var actProfileRecycler: ERecyclerView? = null
    private var actProfileAdapter: TimelineAdapter? = null
    private var mLayoutManager: FixedLinearLayoutManager? = null

    /**
     * Assigned only when the other-user menu is inflated, so on one's own profile the ?. calls in
     * showBlock and unBlock do nothing.
     */
    private var mMenuSearch: MenuItem? = null

    private var isExpanded = true       // 折叠标题相关
    /**
     * Holds the binding only between onCreateView and onDestroyView; the getter below throws if it
     * is read outside that window, for example by a listener that still runs after the view is
     * gone.
     */
    private var _binding: FragmentMvpProfileBinding? = null
    private val binding: FragmentMvpProfileBinding get() = _binding!!
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection has to come first, because onViewCreated calls the presenter right away.
        appComponent.inject(this)
        // Without this flag onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true)
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = FragmentMvpProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before super so the destroyed view tree is not kept alive through the binding.
        _binding = null
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The unregister call is in onDetach, so the onEventMainThread handlers can receive events
        // for the whole attached lifetime, including before injection.
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        // onDetach can run for an instance whose onCreateView never ran, and reading an
        // uninitialized lateinit would throw.
        if (this::presenter.isInitialized) {
            presenter.detachView()
        }
        // Ends video playback tied to this fragment before it leaves its activity.
        vellefenVideoBundle.onLifecycleFinish()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: the view must be attached before parse, and both before
        // initView/initListener, because initListener ends in loadOnInit, which calls the
        // presenter and expects view callbacks.
        presenter.attachView(this)
        presenter.parse(arguments)
        initView()
        initListener()
    }

    /**
     * Computed at construction from the class only; getOpenTab returns it while no presenter
     * exists yet.
     */
    private val mOpenTab = openTab(this.javaClass)

    /**
     * The menu file is picked from the isMyProfile argument. In the other-user menu the search and
     * more items start hidden; unBlock is one place that turns search back on.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (isMyProfile) {
            inflater.inflate(R.menu.menu_profile_me, menu)
        } else {
            inflater.inflate(R.menu.menu_profile_other, menu)
            val menuMore = menu.findItem(R.id.action_more_icon)
            mMenuSearch = menu.findItem(R.id.action_search_icon)
            mMenuSearch?.isVisible = false
            menuMore.isVisible = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A prevented event is reported as handled, so nothing else reacts to the tap.
        if (VellefenPreventEvent.isPreventEvent()) {
            return true
        }
        // Until the user has loaded, a loading toast is shown and false is returned, so no action
        // runs on missing data.
        if (!this::presenter.isInitialized || presenter.profileModel.user == null) {
            UIManager.showSystemToast(R.string.loading)
            return false
        }

        val activity = activity ?: return false
        // The !! holds because the null case returned above.
        val user = presenter.profileModel.user!!

        when (item.itemId) {
            R.id.action_profile_new -> {
                ActivityCompat.startActivity(
                    activity,
                    Intent(activity, SeaComposeActivity::class.java),
                    null
                )
                UmengAgent.onEvent(WApplication.cContext, "create_weibo", "\u4e2a\u4eba\u9875")
            }
            R.id.action_profile_search -> {
                val intent = Intent(activity, SearchMyWeiboActivity::class.java)
                intent.putExtra("userid", user.id)
                WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
                //webAgent埋点
                WlogAgent.storeWLogForAct(
                    "5397",
                    WlogAgent.getBaseExtString()
                        .append("userid:")
                        .append(user.id)
                        .append("|")
                        .toString()
                )
            }
            R.id.action_search_icon -> {
                val intent = Intent(activity, SearchMyWeiboActivity::class.java)
                intent.putExtra("userid", user.id)
                // genderInt 0 maps to "her" and any other value maps to "his"; the same word goes
                // into the log string below.
                intent.putExtra("userGender", if (user.genderInt == 0) "her" else "his")
                WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
                //webAgent埋点
                WlogAgent.storeWLogForAct(
                    "5397",
                    WlogAgent.getBaseExtString()
                        .append("userid:")
                        .append(user.id)
                        .append("userGender:")
                        .append(if (user.genderInt == 0) "her" else "his")
                        .append("|")
                        .toString()
                )
            }
            R.id.action_more_icon -> {
                // The network check comes first; when offline only a toast shows, and a viewer who
                // is not logged in gets no menu at all.
                if (!WApplication.isIsNetWorkAvailable()) {
                    UIManager.showSystemToast(R.string.check_network)
                } else if (!AccountsStore.isUnlogin()) {
                    val isFans = user.isFollow_me
                    val isInBlock =
                        presenter.profileModel.isInBlack ?: false
                    showOverflowMenu(user, isFans, isInBlock)
                }
            }
        }
        // Every branch falls through to super, so a handled item still returns whatever the base
        // class returns.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Builds a bottom-sheet list for this user from SeaDialogAdapter, based on whether they follow
     * the viewer and are blocked, and dispatches on the chosen entry's id. Entries that change
     * server state go to the presenter, and some of them sit behind a confirm dialog first.
     */
    private fun showOverflowMenu(user: User, isFans: Boolean, isInBlock: Boolean) {
        val activity = activity ?: return

        val data = SeaDialogAdapter.getProfileInstance(user, isFans, isInBlock)
        EasyDialog.Builder(activity)
            .adapterSimple(data,
                object : EasyDialog.ListCallback<SeaDialogAdapter.Data> {
                    override fun onItemClick(
                        dialog: EasyDialog,
                        view: View,
                        i: Int,
                        data: SeaDialogAdapter.Data
                    ) {
                        // Ids not listed here fall into the empty else branch and do nothing.
                        when (data.id) {
                            R.id.action_copy_nickname -> //复制昵称
                                ActivityUtils.copyToClipboard(user.screen_name)

                            R.id.action_remark -> {
                                //设置备注
                                val defaultRemark = user.remark
                                // The input dialog is prefilled with the current remark; the text
                                // reaches presenter.updateRemark through the InputCallback, not
                                // through onPositive.
                                EasyDialog.Builder(activity)
                                    .title(R.string.Remark)
                                    .input(
                                        DialogInputAdapter(
                                            null,
                                            R.string.input_remark,
                                            Res.getColor(R.color.w_quarternary_time),
                                            Res.getColor(R.color.w_secondary_weibo_text),
                                            Res.getDrawable(R.drawable.d_dialog_input_bg),
                                            defaultRemark,
                                            0, 0,
                                            true
                                        ),
                                        InputCallback { _, input ->
                                            presenter.updateRemark(user, input.toString())
                                        }
                                    )
                                    .positiveText(R.string.save)
                                    .negativeText(R.string.cancel)
                                    .onPositive(EasyDialog.SingleButtonCallback { _, _ -> })
                                    .showListener(OnSkinDialogShowListener())
                                    .show()
                            }
                            // Blocking asks for confirmation first, while the removal entry below
                            // calls the presenter at once.
                            R.id.action_block_add -> //加入黑名单
                                EasyDialog.Builder(activity)
                                    .content(getString(R.string.confirm_to_black))
                                    .negativeText(R.string.alert_dialog_cancel)
                                    .positiveText(R.string.alert_dialog_ok)
                                    .onPositive(EasyDialog.SingleButtonCallback { _, _ ->
                                        presenter.addToBlackList(user.id)
                                    })
                                    .showListener(OnSkinDialogShowListener())
                                    .show()

                            R.id.action_block_remove -> //移除黑名单
                                presenter.removeFromBlackList(user.id)

                            R.id.action_share_profile -> {
                                //分享名片
                                val shareManager =
                                    SharePopKotlin(activity, SharePopKotlin.ShareUser(user))
                                shareManager.show()
                            }
                            R.id.action_remove_fans -> {
                                EasyDialog.Builder(activity)
                                    .content(getString(R.string.remove) + "?")
                                    .positiveText(WApplication.cContext.getString(R.string.yes))
                                    .negativeText(WApplication.cContext.getString(R.string.no))
                                    .onPositive(EasyDialog.SingleButtonCallback { _, _ ->
                                        presenter.removeFans(user.id)
                                    })
                                    .showListener(OnSkinDialogShowListener())
                                    .show()
                            }
                            R.id.action_report -> {
                                //举报
                                ActivityUtils.report(activity, user.getId(), 3)

                            }
                            R.id.action_his_qrcode -> {
                                val intent = Intent(activity, QrcodeActivity::class.java)
                                // The whole user goes to the QR screen as a JSON string under the
                                // "user" key.
                                intent.putExtra("user", user.toJson())
                                WIActions.startActivityWithAction(
                                    intent,
                                    Constant.Transaction.PRESENT_UP
                                )
                            }
                            R.id.action_at_he -> {
                                //@他
                                //跳转到Compose
                                val weibo = DraftWeibo()
                                // For a screen name of "name" the draft text is "@name " with a
                                // trailing space after the mention.
                                weibo.text = "@" + user.getScreen_name() + " "
                                val intent = Intent(activity, SeaComposeActivity::class.java)
                                intent.putExtra("draft", weibo)
                                WIActions.startActivityWithAction(
                                    intent,
                                    Constant.Transaction.PRESENT_UP
                                )
                            }
                            R.id.action_edit_group -> {
                                // This return exits onItemClick, so the group dialog is skipped
                                // while the user header has not been built.
                                val profileUserHeader = profileHeader ?: return
                                profileUserHeader.showGroupCheckDialog(activity, user)
                            }
                            else -> {}
                        }
                    }
                }).bottomSheetMode()
            .show()
    }

    /**
     * Read from the arguments on each access; with no arguments it is false. Other methods use
     * presenter.profileModel.isMyProfile instead.
     */
    private val isMyProfile: Boolean
        get() = arguments?.getBoolean("isMyProfile") ?: false

    /**
     * The finally block makes showType run on every path, including the early returns.
     */
    override fun showAlbum(pics: List<PicsEntry>) {
        try {
            // 读屏情况下不显示相册
            if (AccessibilityHelper.isTalkBackEnable()) {
                return
            }
            // Nothing exists yet and nothing is to be shown, so no header is created for an empty
            // first result.
            if (profileAlbumHeader == null) {
                if (pics.isEmpty()) {
                    return
                }
                //第一次加载profileAlbumHeader
                val header = ProfileAlbumHeader(presenter)
                profileAlbumHeader = header
                actProfileAdapter?.addHeader(header, 1)
            }

            if (pics.isEmpty()) {
                val adapter = actProfileAdapter ?: return
                // Removes the header from the list but keeps the field set, so unBlock can add it
                // back.
                adapter.removeHeader(profileAlbumHeader!!)
                return
            }
            profileAlbumHeader?.setAlbumData(pics)
        } finally {
            // Running here makes sure the type header exists or is refreshed after any change to
            // the album row.
            showType()
        }
    }

    override fun showRefreshing() {
        actProfileRecycler?.setRefreshing(true)
    }

    override fun showRecommendUsers(cards: List<Cards>, card: Cards?) {
        profileHeader?.showRecommendUsers(cards, card)
    }

    override fun updateFollow(isFollow: Boolean) {
        profileHeader?.showFollowStatus()
    }

    /**
     * The first call adds the type header at position 2; later calls refresh the last header row.
     */
    override fun showType() {
        if (!this::presenter.isInitialized) {
            return
        }
        if (profileTypeHeader == null) {
            val header = ProfileTypeHeader(presenter)
            profileTypeHeader = header
            actProfileAdapter?.addHeader(header, 2)
        } else {
            // This treats the type header as the last header. With user, album and type headers,
            // headerCount 3 refreshes index 2; with no album header, headerCount 2 refreshes index
            // 1.
            actProfileAdapter?.let { it.notifyItemChanged(it.headerCount - 1) }
        }
    }

    /**
     * Picks one empty-list text in priority order: the special-empty case for the current profile
     * type, then loading, then block mode (viewer blocks them, they block the viewer, else blank),
     * then a no-posts message.
     */
    override fun updateEmptyView(isLoading: Boolean) {
        // empty view情况控制，（加载中，空，block，特殊空）
        val emptyView = actProfileRecycler?.emptyView ?: return
        val emptyText = emptyView.findViewById<TextView>(R.id.empty_text_profile) ?: return
        // This check wins over the loading flag, so a special-empty type shows its text even while
        // loading.
        if (presenter.profileModel.specialEmpty.contains(presenter.profileType)) {
            emptyText.setText(R.string.profile_special_empty)
        } else {
            if (isLoading) {
                emptyText.setText(R.string.loading)
            } else if (presenter.profileModel.isBlockMode) {
                if (presenter.profileModel.isBlock == true) {
                    emptyText.setText(R.string.block_blacklist_tip)
                } else if (presenter.profileModel.isBlockMe == true) {
                    emptyText.setText(R.string.blocked_by_blacklist_tip)
                } else {
                    emptyText.setText("")
                }
            } else {
                val user = presenter.profileModel.user
                emptyText.text =
                    if (isMyProfile) {
                        Res.getString(R.string.no_profile_weibo)
                    } else {
                        String.format(
                            Res.getString(R.string.no_publish_weibo),
                            when (user?.genderInt) {
                                0 -> Res.getString(R.string.she_text)
                                else -> Res.getString(R.string.he_text)
                            }
                        )
                    }
                // Only on one's own profile does tapping the empty text open the composer.
                if (isMyProfile) {
                    emptyText.setOnClickListener {
                        WIActions.startActivityWithAction(
                            Intent(activity, SeaComposeActivity::class.java),
                            Constant.Transaction.PRESENT_UP
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns without navigating if the login check fails or the user is not loaded yet.
     */
    override fun openAlbum() {
        if (isNotLogin(activity, "")) {
            return
        }
        if (presenter.profileModel.user == null) {
            return
        }
        // The user id is sent as a string, and "type" is sent as the int 1.
        val intent = Intent(activity, TopicAlbumActivity::class.java)
        intent.putExtra("id", "107803")
        intent.putExtra("user_id", presenter.profileModel.userId.toString())
        intent.putExtra("type", 1)
        //相册
        WIActions.startActivityWithAction(
            intent,
            Constant.Transaction.PUSH_IN
        )
    }

    /**
     * Copies the views out of the binding, then builds the toolbar, the recycler and the app bar
     * in that order; the recycler step creates the adapter that the header methods later add to.
     */
    override fun initView() {
        super.initView()
        actProfileRecycler = binding.actProfileRecycler
        actAppBar = binding.appBar
        actCollapsingToolbar = binding.collapsingToolbarLayout
        profileHeaderBg = binding.profileHeaderBg
        profileHeaderAvatar = binding.profileHeaderAvatar
        profileHeaderAvatarContainer = binding.profileHeaderAvatarContainer
        profileTitleCount = binding.profileTitleCount
        profileTitleUser = binding.profileTitleUser
        profileTitleContainer = binding.profileTitleContainer
        profilePersonVerified = binding.profilePersonVerified
        mProfileRoot = binding.actProfileRoot

        // buildToolbar looks up the toolbar through the fragment's view, which is already set when
        // onViewCreated calls this.
        buildToolbar()
        buildRecycler()
        buildAppBar()
    }

    override fun initListener() {
        super.initListener()
        // The helper gets a holder that reads the recycler field at call time, plus a scroll
        // callback that runs the scroll-to-top logic.
        VideoListHelper(object : IRecyclerHolder {
            override fun getRecyclerView(): RecyclerView? {
                return actProfileRecycler?.recyclerView
            }
        }, vellefenVideoBundle) { _, _ ->
            // 根据首个可见位置控制回到顶部按钮
            val firstItemPosition = (mLayoutManager?.findFirstVisibleItemPosition() ?: 0) - 1
            // The first visible index is lowered by one before the test. A first visible item of 6
            // gives 5, which shows the button; 5 gives 4, which hides it; a missing layout manager
            // gives -1, which hides it.
            binding.actArticleScroll2top.visibility = if (firstItemPosition < 5) View.GONE else View.VISIBLE
        }
        // 监听整个Fragment的可见性
        setOnVisibilityChangedListener(object : OnFragmentVisibilityChangedListener {
            // Video pauses whenever the fragment turns invisible and resumes when it becomes
            // visible again.
            override fun onFragmentVisibilityChanged(visibility: Boolean) {
                LogUtil.d("更新video " + visibility)
                if (visibility) {
                    vellefenVideoBundle.onLifecycleResume()
                } else {
                    vellefenVideoBundle.onLifecyclePause()
                }
            }

        })

        // The multiplier is read once here; the !! relies on initView having set profileHeaderBg.
        val coverLayoutParam =
            profileHeaderBg!!.layoutParams as CollapsingToolbarLayout.LayoutParams
        val mParallaxMultiplier = coverLayoutParam.parallaxMultiplier
        // verticalOffset is 0 when the app bar is fully open and grows negative as it collapses.
        // Its absolute value is compared with totalScrollRange to detect full collapse.
        actAppBar?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val scrollRange = appBarLayout?.totalScrollRange ?: 0
            // The cover moves down by the offset times (0.5 + multiplier); with an offset of -100
            // and a multiplier of 0.5 it moves 100 px.
            profileHeaderBg?.translationY =
                -verticalOffset * (0.5f + mParallaxMultiplier)
            val offset = Math.abs(verticalOffset).toFloat()
            // At full collapse the foreground alpha is set to 4 and the status bar is recolored;
            // the recycler is enabled in this branch and disabled in the other.
            if (offset >= scrollRange) {
                profileHeaderBg?.setForegroundAlpha(4f)
                //全部折叠
                ActivityUtils.transStatusbar(
                    activity, false,
                    SkinManager.getInstance().isNightSkin, R.color.pers_statusbar_profile
                )
                if (!isExpanded) {
                    isExpanded = true
                    actProfileRecycler?.isEnabled = true
                }
                actProfileRecycler?.isEnabled = true
            } else {
                // Alpha follows the offset only in the first third of the range; for example, an
                // offset of 90 with a range of 600 gives 10.
                if (offset < scrollRange / 3) {
                    profileHeaderBg?.setForegroundAlpha(offset / 9)
                }
                if (isExpanded) {
                    isExpanded = false
                    actProfileRecycler?.isEnabled = false
                }
            }
            // The small title shows once the bar has scrolled more than 200 dp.
            if (offset > Utils.dip2px(200f)) {
                profileTitleContainer?.visibility = View.VISIBLE
            } else {
                profileTitleContainer?.visibility = View.GONE
            }
        })


        binding.actArticleScroll2top.backgroundTintList =
            Res.getColorStateList(R.color.w_popup_bg)
        // Scrolls the list to the top and also reopens the app bar, so the header comes back into
        // view.
        binding.actArticleScroll2top.setOnClickListener {
            UmengAgent.onEvent(activity, "click_float_top", "\u4e2a\u4eba\u9875")
            actProfileRecycler?.recyclerView?.scrollToPosition(0)
            actAppBar?.setExpanded(true)
        }

        // Pull-to-refresh comes back to this fragment through onRefresh.
        actProfileRecycler?.setRefreshListener(this)
        // Loading starts last, after every listener is in place.
        loadOnInit()
    }

    /**
     * Forces the spinner and a loading empty text, then calls loadUserInfo with three callbacks.
     * The timeline (loadNew) is requested only from the success callback, so posts load after the
     * user.
     */
    private fun loadOnInit() {
        actProfileRecycler?.setForceShowRefreshing(true)
        showRefreshing()
        updateEmptyView(true)
        // Success shows the message bar for ProfileV2Activity, fills the panel, uploads a log for
        // the user and then loads the first page.
        presenter.loadUserInfo({ user ->
            //load信息成功
            MsgPullManager.showMsg(ProfileV2Activity::class.java)
            showUserPanel()
            uploadLog(user)
            presenter.loadNew()
        }, { throwable ->
            //加载失败
            showUserPanel()
            actProfileRecycler?.setRefreshing(false)
            // A data-omit failure leaves the screen through onBackPressed; any other failure shows
            // a toast with the error message.
            if (!VellefenRuntimeException.isDataOmitException(throwable)) {
                UIManager.showSystemToast("请求失败 " + throwable.message)
            } else {
                activity?.onBackPressed()
            }
            updateEmptyView()
            actProfileRecycler?.setForceShowRefreshing(false)

        }, { _ ->
            //完全加载完成，头像刷新等
            showUserPanel()
        })
    }

    /**
     * Does nothing until both the user and the activity exist, so it can be called repeatedly from
     * loads and events.
     */
    private fun showUserPanel() {
        val user = presenter.profileModel.user ?: return
        val activity = activity ?: return
        profileTitleUser?.text = user.screen_name
        // A count of 0 shows "-"; any other count shows the formatted number, a space and the
        // status word.
        profileTitleCount?.text =
            if (user.getStatuses_count() == 0) "-" else Utils.showNumber(user.getStatuses_count()) + " " + getString(
                R.string.status
            )
        // The view tag remembers the last avatar URL requested, so repeated calls do not reload
        // the same image.
        profileHeaderAvatar?.let {
            val localAvatar =
                it.getTag(R.id.tag_avatar).let { tag -> if (tag is String) tag else null }
            val netAvatar = user.getAvatarHd()
            // Only the part before "?" is compared: ".../a.jpg?v=1" and ".../a.jpg?v=2" count as
            // the same avatar and are not reloaded.
            if (localAvatar == null
                || localAvatar.substringBefore("?") != netAvatar.substringBefore("?")
            ) {
                it.setTag(R.id.tag_avatar, netAvatar)
                activity.with()
                    .load(netAvatar)
                    .transform(Transformation.RounderCorner)
                    .into(it)
            }
        }

        // A verified user gets the organization badge for types 1 to 7 and the celebrity badge for
        // any other type.
        profilePersonVerified?.let {
            if (user.isVerified) {
                it.visibility = View.VISIBLE
                when (user.getVerified_type()) {
                    in 1..7 -> it.setImageResource(R.drawable.user_verified_organization_large)
                    else -> it.setImageResource(R.drawable.user_verified_celebrity_large)
                }
            } else if (user.getVerified_type() == 220) {
                // Type 220 shows its badge only when the user is not verified; in any other case
                // the visibility is left unchanged.
                it.visibility = View.VISIBLE
                it.setImageResource(R.drawable.user_verified_daren_large)
            }
        }

        // The night skin gets a flat translucent black mask, and the day skin gets a gradient
        // drawable.
        if (SkinManager.getInstance().isNightSkin) {
            profileHeaderBg?.setMask(ColorDrawable(resources.getColor(R.color.pers30_black)))
        } else {
            profileHeaderBg?.setMask(Res.getDrawable(R.drawable.gradient_bg))
        }

        // The cover is set after the mask so both are ready before the header draws.
        setCoverData()

        // The user header always sits at adapter position 0. It is created on the first successful
        // load and only redrawn afterwards: with a payload the list binds the same header view
        // again, where a bare change would build a new one and move the header's views onto it.
        if (profileHeader == null) {
            val header = ProfileUserHeader(presenter)
            profileHeader = header
            actProfileAdapter?.addHeader(header, 0)
        } else {
            actProfileAdapter?.notifyItemChanged(0, presenter.profileModel)
        }

    }

    /**
     * Chooses and loads the header cover. Type 1 uses the Sina cover and type 2 uses the app's own
     * cover URL; any other type, or an empty URL, falls back to the default background.
     */
    override fun setCoverData() {
        val profileModel = presenter.profileModel
        val user = profileModel.user ?: return
        var vellefenCoverUrl: String? = profileModel.vellefenCoverUrl
        // If the model has no cover URL, the value saved in Setting under "STR_VELLEFEN_COVER"
        // plus the user id is tried.
        if (vellefenCoverUrl == null) {
            vellefenCoverUrl = Setting.getInstance().loadString("STR_VELLEFEN_COVER" + user.getId())
        }
        // The type is worked out by User from the URL resolved above.
        val coverType = user.getCoverType(vellefenCoverUrl)

        val coverClsResId = when (coverType) {
            1 -> if (profileModel.isMyProfile) {
                R.string.view_large_img
            } else {
                R.string.view_large_img
            }
            2 -> if (profileModel.isMyProfile) {
                R.string.use_default_cover
            } else {
                R.string.view_large_img
            }
            else -> null
        }

        // The URL follows the type: Sina cover for 1, the app cover for 2, none for any other
        // value.
        val coverUrl = when (coverType) {
            1 -> user.getSinaCover()
            2 -> vellefenCoverUrl
            else -> null
        }
        if (!StringUtil.isEmpty(coverUrl)) {
            // The image is requested at half the screen width on each side, center-cropped, with a
            // placeholder chosen by skin and gender.
            requireActivity().with()
                .load(coverUrl)
                .tag(Constant.scrollTag)
                .placeholderRes(getPlaceHolderResId(user))
                .resize(
                    WApplication.requestScreenWidth() / 2,
                    WApplication.requestScreenWidth() / 2
                )
                .transform(Transformation.centerCrop)
                .addListener(object : MyGlideListener(true) {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        val onResourceReady =
                            super.onResourceReady(
                                resource,
                                model,
                                target,
                                dataSource,
                                isFirstResource
                            )
                        // mBitmap is read after super.onResourceReady has run, and is shown as the
                        // cover image.
                        profileHeaderBg?.setImageBitmap(mBitmap)
                        val sourceBitmap = mBitmap
                        if (sourceBitmap != null) {
                            // The blur source is shrunk to 1/15 of the screen width by 275 dp/15
                            // before blurring; a 1080 px wide screen gives a 72 px wide bitmap.
                            val rawBitmap = Bitmap.createScaledBitmap(
                                sourceBitmap,
                                WApplication.requestScreenWidth() / 15,
                                Utils.dip2px(275f) / 15,
                                false
                            )
                            val bitmap = Blur.GaussianBlur(activity, rawBitmap, 25)
                            profileHeaderBg?.foreground = BitmapDrawable(bitmap)
                        }
                        // The blurred foreground starts invisible; the app bar offset listener
                        // raises its alpha as the bar collapses.
                        profileHeaderBg?.setForegroundAlpha(0f)
                        return onResourceReady
                    }

                })
                .fire()
        } else {
            // With no usable URL the default background is shown and its blur is cached.
            setDefaultProfileBg(getPlaceHolderResId(user))
        }
    }


    /**
     * Clears the profile into block mode: stops refresh, removes the album and type headers, shows
     * the block tip, sets the empty text, and hides search.
     */
    override fun showBlock(blockTip: String?) {
        actProfileRecycler?.setRefreshing(false)
        profileAlbumHeader?.let {
            actProfileAdapter?.removeHeader(it)
        }
        profileTypeHeader?.let {
            actProfileAdapter?.removeHeader(it)
        }
        profileHeader?.showBlockTip()
        updateEmptyView(false)
        // block状态下以空列表结束加载
        showData(Events.CommonLoadEvent<Status>(LoadEvent(Events.LoadEventType.load_new_ok, emptyList<Status>())))
        // The empty load_new_ok event above clears the timeline rows through the normal showData
        // path.
        mMenuSearch?.isVisible = false
    }

    //解除黑名单
    override fun unBlock() {
        // Undoes showBlock by making the list visible and adding back any retained headers.
        actProfileRecycler?.visibility = View.VISIBLE
        profileHeader?.unBlock()
        // addHeader is called here without a position, unlike the indexed calls that first created
        // these headers.
        profileAlbumHeader?.let {
            actProfileAdapter?.addHeader(it)
        }
        profileTypeHeader?.let {
            actProfileAdapter?.addHeader(it)
        }
        updateEmptyView(false)
        // Refreshing pulls the timeline again, since showBlock had emptied it.
        onRefresh() //解除后重新刷新列表
        mMenuSearch?.isVisible = true

    }

    /**
     * 显示默认背景，并缓存其模糊图
     */
    private fun setDefaultProfileBg(placeHolderResId: Int) {
        // Shows the placeholder and puts a blurred copy of it in the foreground, caching the blur
        // in WApplication by resource id so each placeholder is blurred once while cached.
        try {
            profileHeaderBg?.setImageResource(placeHolderResId)
            // The cache key is the drawable resource id itself.
            var bitmap = WApplication.defaultBlurProfileBitmap[placeHolderResId]
            //缓存背景Bitmap
            if (bitmap == null) {
                val source = BitmapFactory.decodeResource(resources, placeHolderResId)
                // A resource that decodes to null or to zero width is not blurred and not cached.
                if (source != null && source.width > 0) {
                    bitmap = Blur.GaussianBlur(
                        activity,
                        Bitmap.createScaledBitmap(
                            source,
                            WApplication.requestScreenWidth() / 15,
                            Utils.dip2px(275f) / 15,
                            false
                        ),
                        25
                    )
                    // Stored only after a successful blur, so a failed decode is tried again on
                    // the next call.
                    WApplication.defaultBlurProfileBitmap.put(placeHolderResId, bitmap)
                }
            }

            bitmap?.let {
                profileHeaderBg?.foreground = BitmapDrawable(it)
                profileHeaderBg?.setForegroundAlpha(0f)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Night skin always returns the night background. Otherwise a null user gets the generic
     * placeholder, and genderInt picks female for 0 and male for any other value.
     */
    @DrawableRes
    private fun getPlaceHolderResId(user: User?): Int {
        return if (!SkinManager.getInstance().isNightSkin) {
            if (user == null) {
                return R.drawable.pic_placeholder
            }
            // When genderInt is -1, user.init() runs first and genderInt is then read again.
            if (user.genderInt == -1) {
                user.init()
            }
            if (user.genderInt == 0) R.drawable.profile_background_female else R.drawable.profile_background_male
        } else {
            R.drawable.profile_background_night
        }
    }

    private fun buildAppBar() {
        actAppBar?.doOnPreDraw {
            AppBarLayout.ScrollingViewBehavior(it.context, null)
        }
    }

    /**
     * Needs an attached activity; without one no layout manager or adapter is created, and the
     * later !! uses in this method are not reached.
     */
    private fun buildRecycler() {
        val context = activity ?: return
        mLayoutManager = FixedLinearLayoutManager(context)
        actProfileRecycler?.let { rv ->
            rv.setLayoutManager(mLayoutManager!!)
            // The video bundle is tied to the fragment lifecycle and to a holder that returns the
            // current recycler view.
            vellefenVideoBundle.setVellefenVideoLifecycle(lifecycle)
            vellefenVideoBundle.setRecyclerView(object : IRecyclerHolder {
                override fun getRecyclerView(): RecyclerView? {
                    return rv.recyclerView
                }
            })
        }
        actProfileRecycler?.setLayoutManager(mLayoutManager!!)
        // 监听video状态

        vellefenVideoBundle.setRecyclerView(object : IRecyclerHolder {
            override fun getRecyclerView(): RecyclerView? {
                return actProfileRecycler?.recyclerView
            }
        })
        vellefenVideoBundle.setVellefenVideoLifecycle(lifecycle)
        // The adapter shares the fragment's video bundle; its open tab comes from getOpenTab,
        // which still returns the class-only fallback at this point because nothing has been
        // loaded.
        actProfileAdapter = TimelineAdapter(context, vellefenVideoBundle).disableFirstSp().setOpenTab(getOpenTab())
        // On one's own profile the source animation is off and the tile display is on.
        if (isMyProfile) {
            actProfileAdapter?.let {
                it.config.setEnableSourceAnim(false)
                it.config.setEnableShowTile(true)
            }
        }
        // wrapperAdapter registers the adapter with the IIntlAdapter helpers that notifyByDiffUtil
        // and showData use.
        actProfileRecycler?.setAdapter(actProfileAdapter!!, 1)
        wrapperAdapter(actProfileAdapter!!)
    }

    /**
     * Installs the layout's toolbar as the support action bar with an empty title, which is what
     * lets the options menu appear in it.
     */
    private fun buildToolbar() {
        val toolbar = view?.findViewById<Toolbar>(R.id.toolbar) ?: return
        toolbar.setTitle("")
        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)
        // mutate gives this toolbar its own copy of the drawable, so tinting it white does not
        // change other users of the same resource.
        toolbar.navigationIcon = SkinManager.setTintCompat(
            Res.getDrawable(R.drawable.ic_back).mutate(),
            R.color.white
        )
        if (activity is AppCompatActivity) {
            (activity as AppCompatActivity).setSupportActionBar(toolbar)
        }
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
    }

    // -----------------------------adapter----------------------------//

    /**
     * onEvent直接刷新
     */
    override fun notifyByDiffUtil(diffUpdate: DiffUpdate): Boolean {
        // Only ItemUpdate is handled: the whole status list is rebuilt as StatusModels and sent as
        // a nofity_only load. For any other kind it returns false to report that nothing was done.
        val profileAdapter = actProfileAdapter ?: return false
        when (diffUpdate) {
            DiffUpdate.ItemUpdate -> {
                actProfileRecycler?.let { rv ->
                    this.commonLoadStatus(
                        profileAdapter,
                        rv,
                        LoadEvent.newLoadEvent(
                            Events.LoadEventType.nofity_only,
                            presenter.getStatusList().map { StatusModel(it) }),
                        ITEM_CALLBACK
                    )
                }
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * Turns a status index into an adapter position by skipping the headers; with three headers,
     * status 0 is adapter position 3.
     */
    override fun notifyItemChanged(idx: Int) {
        actProfileAdapter?.notifyItemChanged(idx + (actProfileAdapter?.headerCount ?: 0))

    }

    override fun notifyItemChanged(idx: Int, payloads: Bundle?) {
        actProfileAdapter?.notifyItemChanged(idx + (actProfileAdapter?.headerCount ?: 0), payloads)

    }

    /**
     * Instead of a single removal notice, the full current list is re-sent through
     * commonLoadStatus, so the adapter works out which rows changed.
     */
    override fun notifyItemRemoved(idx: Int) {
        actProfileRecycler?.let { rv ->
            val commonAdapter = actProfileAdapter ?: return
            this.commonLoadStatus(
                commonAdapter,
                rv,
                LoadEvent.newLoadEvent(
                    Events.LoadEventType.nofity_only,
                    presenter.getStatusList().map { StatusModel(it) }),
                ITEM_CALLBACK,
                IIntlAdapter.statusListUpdate4FirstSpDisable(commonAdapter)
            )

        }
    }

    override fun supportDiffUtil(): Boolean {
        return true
    }

    /**
     * Once the presenter exists the tab id includes presenter.getKey(); before that the class-only
     * value computed at construction is used.
     */
    override fun getOpenTab(): String {
        return if (this::presenter.isInitialized) openTab(
            ProfileFragment::class.java,
            presenter.getKey()
        ) else mOpenTab
    }

    override fun getActionParams(): Bundle? {
        return null
    }

    /**
     * Returns false, meaning the fragment does not consume the back press.
     */
    fun onBackPressed(): Boolean {
        return false
    }

    /**
     * Converts the event's statuses into StatusModels while keeping the load type, then hands them
     * to commonLoadStatus with the first-separator-disabled update.
     */
    override fun showData(event: Events.CommonLoadEvent<Status>) {
        actProfileRecycler?.setForceShowRefreshing(false)
        val eventType = event.loadEvent.type
        val statusList = event.loadEvent.data
        // Each Status is wrapped in a new StatusModel, and the original event list is not changed.
        val tmpList = statusList.map { StatusModel(it) }
        val loadEvent = LoadEvent(eventType, tmpList)
        val commonAdapter = actProfileAdapter ?: return
        val commonRV = actProfileRecycler ?: return

        // An empty page updates the empty text before the list is diffed, so an empty result never
        // leaves a stale loading message.
        if (event.loadEvent.data.isEmpty()) {
            updateEmptyView()
        }
        this.commonLoadStatus(
            commonAdapter,
            commonRV,
            loadEvent,
            ITEM_CALLBACK,
            IIntlAdapter.statusListUpdate4FirstSpDisable(commonAdapter)
        )
    }
    // -----------------------------user----------------------------//

    companion object {

        /**
         * Builds the fragment with its arguments, checking them first with require.
         */
        @JvmStatic
        fun newInstance(
            userId: Long,
            userName: String?,
            content: String?,
            isMyProfile: Boolean
        ): ProfileFragment {
            // If content is given, the id must be non-zero and the name non-null; newInstance(0,
            // "x", "{}", false) throws IllegalArgumentException, while newInstance(0, null, null,
            // false) passes.
            require(content == null || (userId != 0L && userName != null)) { "需要补充用户数据" }
            // One's own profile needs all three values: a non-zero id, a name and the content.
            require(!isMyProfile || (userId != 0L && userName != null && content != null)) { "需要补充当前用户数据" }

            val fragment =
                ProfileFragment()
            val bundle = Bundle()
            bundle.putString("user", content)
            bundle.putLong("user_id", userId)
            bundle.putString("screen_name", userName)
            // This key is the one the isMyProfile getter reads back.
            bundle.putBoolean("isMyProfile", isMyProfile)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * One shared item callback, used for every diff this fragment runs.
         */
        private val ITEM_CALLBACK = IIntlAdapter.STATUS_ITEM_CALLBACK

    }

    /**
     * Stops playback only if the current player matches the id. A null id also matches when no
     * player exists, and then only the pause call and the null assignment run.
     */
    override fun stopCurrentVideo(videoId: String?) {
        if (vellefenVideoBundle.currentPlayer?.videoId == videoId) {
            vellefenVideoBundle.onLifecyclePause()
            vellefenVideoBundle.currentPlayer = null
        }
    }

    // -----------------------------video----------------------------//
    private val vellefenVideoBundle =
        VellefenVideoBundle()

    // -----------------------------user的行为逻辑----------------------------//

    override fun onLoadMore() {
        // Paging is left to the presenter, which answers through showData.
        presenter.loadMore()
    }

    /**
     * If the profile is one's own or its id is known, only the timeline is reloaded; an instance
     * whose id is still 0 runs the full user-then-timeline load again.
     */
    override fun onRefresh() {
        if (this.presenter.profileModel.isMyProfile || presenter.profileModel.userId != 0L) {
            updateEmptyView(true)
            presenter.loadNew()
        } else {
            loadOnInit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        // Only request code 10016 is handled; its first selected path is passed on to the crop
        // screen as the cover.
        if (requestCode == 10016) {
            val result =
                data.getStringArrayListExtra("selectedPath") ?: return
            //更新背景
            val intent = Intent(activity, CoverCropActivity::class.java)
            intent.putExtra("cover_url", result[0])
            WIActions.startActivityWithAction(
                intent,
                Constant.Transaction.PRESENT_UP
            )
        }
    }

    override fun getType(): String {
        return ProfileFragment::class.java.simpleName
    }

    /**
     * The presenter is exposed as IStatusPresenter through the shared interface contract.
     */
    override fun getPresenter(): IStatusPresenter {
        return presenter
    }

    /**
     * 0 until the presenter has been injected, and after that the model's id.
     */
    val userId: Long
        get() = if (!this::presenter.isInitialized) 0L else presenter.profileModel.userId

    //----------------------------------------- fragment common --------------------------------------//

    fun onEventMainThread(event: Events.ProfileCoverUpdateEvent) {
        // 更新封面
        if (!this::presenter.isInitialized) {
            return
        }
        val profileModel = presenter.profileModel
        // The presenter is called only when the event carries a cover that differs from the
        // current one.
        if (profileModel.vellefenCoverUrl == null || profileModel.vellefenCoverUrl != event.cover) {
            presenter.updateVellefenCoverUrl(event.cover)
        }
    }

    /**
     * 重新上传用户的头像
     */
    fun onEventMainThread(event: Events.ProfileAvatarUpdateEvent) {
        // Only one's own profile reacts to an avatar change.
        if (!this::presenter.isInitialized || !presenter.profileModel.isMyProfile) {
            return
        }
        // After the upload callback the user is refreshed and the panel redrawn; the avatar tag
        // check in showUserPanel decides whether the image actually reloads.
        uploadAvatar(event.path, { _ ->
            // 重新请求个人信息
            presenter.updateUser()
            showUserPanel()
        })
    }

    // 动态置顶，取消置顶
    override fun onEventMainThread(event: Events.TimelineItemVisibleUpdate) {
        // Pin and unpin events can arrive before injection, so they are dropped until the
        // presenter exists.
        if (!this::presenter.isInitialized) {
            return
        }
        // Pinning reloads the first page and scrolls to the first status row, which sits just
        // after the headers.
        if (event.isTop) {
            presenter.loadNew()
            actProfileRecycler?.scrollToPosition(actProfileAdapter?.headerCount ?: 0)
        } else {
            val statusList = presenter.getStatusList()
            // indexOf relies on Status equality; a status not in the list is ignored.
            val index = statusList.indexOf(event.status)
            if (index >= 0) {
                statusList[index].visible.type = event.status.visible.type
                actProfileAdapter?.let { it.notifyItemChanged((it.headerCount + index)) }
            }
        }
    }

    /**
     * Needs an unread-message payload addressed to ProfileV2Activity; the follower count then goes
     * to the user header.
     */
    fun onEventMainThread(event: EventKotlin.MsgUpdateEvent) {
        if (!this::presenter.isInitialized || event.unreadMsg == null || !event.classCheckOK(ProfileV2Activity::class.java)) {
            return
        }
        profileHeader?.updateFollower(event.unreadMsg.follower)

    }

    //移除粉丝
    fun onEventMainThread(event: Events.ProfileRemoveFanEvent) {
        if (!this::presenter.isInitialized) {
            return
        }
        // Only acts when the removed fan is the user being shown: it clears follow_me and redraws
        // the follow button.
        if (event.uid == presenter.profileModel.userId) {
            presenter.profileModel.user?.let {
                it.follow_me = false
            }
            profileHeader?.showFollowStatus()
        }
    }

    /**
     * 更新用户信息
     */
    fun onEventMainThread(event: Events.ProfileUserUpdateEvent) {
        // Only one's own profile reloads; only the success callback does anything, and it redraws
        // the panel.
        if (!this::presenter.isInitialized || !presenter.profileModel.isMyProfile) {
            return
        }
        presenter.loadUserInfo({ _ ->
            showUserPanel()
        }, { _ -> }, { _ -> })
    }

    /**
     * 同步黑名单状态
     */
    fun onEventMainThread(event: EventKotlin.ProfileUserBlackListEvent) {
        // Events that report an error are dropped without changing the block state.
        if (!this::presenter.isInitialized || event.errorHappen) {
            return
        }
        val profileModel = presenter.profileModel
        // A match on the screen name, ignoring case, or on the id string is enough to apply the
        // new block state.
        if (profileModel.userName.equals(event.screenName, true)
            || event.userId == profileModel.userId.toString()
        ) {
            presenter.setInBlock(event.inBlack)
        }
    }

}
