/*
 * Shows one topic page. It resolves a container id from the launching intent, has SuperTopicHelper
 * load the page, and uses the ISuperTopicView callbacks to fill the header, the follow/sign
 * button, the compose bar and a tab pager of SuperTopicFragment pages. Values taken from the
 * loaded CardPageInfo (oid, name, avatar, follow and super flags) are kept in fields that later
 * click handlers read, so most actions only work once loadSuccess has run. The cover comes either
 * from the page info or from a per-topic saved setting that EventBus events update. Scrolling the
 * app bar fades the header text against a blurred copy of that cover.
 */
package com.vellefen.international.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Outline
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewOutlineProvider
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Lifecycle
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.lib.weico.UmengAgent
import com.lib.weico.WIActions
import com.lib.vellefen.wlog.WlogAgent
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityTopicDetailBinding
import com.zalsabex.loader.OnSkinDialogShowListener
import com.zalsabex.loader.SkinManager
import com.vellefen.international.WApplication
import com.vellefen.international.activity.compose.SeaComposeActivity
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.api.followSuperTopic
import com.vellefen.international.api.signSuperTopic
import com.vellefen.international.flux.model.CardListHead
import com.vellefen.international.flux.model.CardListResult
import com.vellefen.international.flux.model.CardPageInfo
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.SeaDialogAdapter
import com.vellefen.international.model.sina.User
import com.vellefen.international.model.vellefen.draft.DraftWeibo
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.other.SharePopKotlin
import com.vellefen.international.store.TopicDetailBaseStore.TYPE
import com.vellefen.international.ui.supertopic.ISuperTopicView
import com.vellefen.international.ui.supertopic.SuperTopicFragment
import com.vellefen.international.ui.supertopic.SuperTopicHelper
import com.vellefen.international.util.OutlineProvider
import com.vellefen.international.utility.AccessibilityHelper
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.ApiHelper
import com.vellefen.international.utility.Blur
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.isNotLogin
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.with
import com.vellefen.international.flux.Events
import com.vellefen.international.model.SignSuperTopicResult
import com.vellefen.international.model.WeiboResult
import com.weibo.sdk.android.ObserverAdapter
import de.greenrobot.event.EventBus

class TopicDetailActivity : BaseFragmentActivity(), ISuperTopicView {

    /**
     * True only while the app bar offset is exactly 0, meaning fully expanded. The cover click
     * handler opens its dialog only in this state.
     */
    private var isExpanded = true
    private var menuSearch: MenuItem? = null
    /**
     * The two lists run in parallel: index i of fragments is titled by index i of fragmentName.
     * MyPagerAdapter reads both by position, so every insertion must go into both lists at the
     * same index.
     */
    private val fragments = mutableListOf<Fragment>()
    private val fragmentName = mutableListOf<String>()
    /**
     * Filled by handleIntent. It keys the saved cover setting and is used for the sign request,
     * the album screen, the crop screen and the shared or copied page URL.
     */
    var containerid = ""
    /**
     * Set by initData. Until then the overflow menu item does nothing.
     */
    private var isHasData = false
    /**
     * The page's own cover. displayCover prefers superTopicCoverCustom, a saved cover that is read
     * only while the topic is followed.
     */
    var superTopicCover: String? = null
    var superTopicCoverCustom: String? = null
    /**
     * Guards initFragment so the pager is built only on the first successful load. Later reloads,
     * such as the one after following, refresh only the header, menu and bottom bar.
     */
    private var isInitFragment = false
    /**
     * Derived from follow_relation in initMenuData. It decides the compose gate, which cover is
     * used and which overflow items are offered.
     */
    private var isFollow = false
    private var topicOid = ""
    private var topicName = ""
    private var topicAvatar = ""
    /**
     * Controls whether the search menu item is visible and whether compose drafts carry the topic
     * id and wrapped tag text.
     */
    private var isSuper = false
    var pageInfo: CardPageInfo? = null

    lateinit var binding: ActivityTopicDetailBinding

    /**
     * The binding must be inflated and set before handleIntent, initView and initListener, because
     * all three reach views through it. EventBus is registered before loading starts so cover
     * update events are not missed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        changeStatusBar = false
        super.onCreate(savedInstanceState)
        binding = ActivityTopicDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        EventBus.getDefault().register(this)
        setUpToolbar("")
        // mutate() gives this drawable its own state, so tinting it white does not recolour other
        // users of the same icon resource.
        mToolbar.navigationIcon = mToolbar.navigationIcon?.let { SkinManager.setTintCompat(it.mutate(), R.color.white) }
        handleIntent()
        this.initView()
        this.initListener()
    }

    /**
     * Unregisters the subscriber that onCreate registered, so no cover events reach a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on every finish call, so UIManager's top topic entry is removed however the screen is
     * closed through finish.
     */
    override fun finish() {
        super.finish()
        UIManager.getInstance().removeTopTopic()
    }

    /**
     * Reacts only to request code 10016 with RESULT_OK and a non-null result. The first path in
     * selectedPath is passed to CoverCropActivity with this topic's containerid and a
     * KEY_FLOAT_RADIO of 0.667. A missing list ends the method quietly.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 10016) {
            val selectedPath = data.getStringArrayListExtra("selectedPath") ?: return
            val intent = Intent(this, CoverCropActivity::class.java)
            intent.putExtra("cover_url", selectedPath.get(0))
            intent.putExtra("KEY_SUPERTOPIC_ID", containerid)
            intent.putExtra("KEY_FLOAT_RADIO", 0.667f)
            WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP)
        }

    }


    /**
     * Resolves the container id in priority order. The "id" extra is taken first. If it is blank,
     * "100808" plus the MD5 hex of topic_name is used, with an absent name hashed as an empty
     * string. A data URI overrides both with "100808" plus weiboMd5 of its keyword parameter. For
     * example, an intent carrying both id "abc" and a URI ends with the URI-derived id. Results
     * come back through loadSuccess, loadFail or forbiden.
     */
    private fun handleIntent() {
        containerid = intent.getStringExtra("id") ?: ""

        if (containerid.isBlank()) {
            val topicName = intent.getStringExtra("topic_name")
            containerid = "100808" + Utils.md5Hex(topicName ?: "")
        }
        intent.data?.let {
            containerid = "100808" + Utils.weiboMd5(it.getQueryParameter("keyword"))
        }
        if (containerid.isBlank()) return
        superTopicHelper = SuperTopicHelper(containerid, this)
        superTopicHelper?.load()
    }

    /**
     * Hides the progress indicator and shows a system toast. Fields stay empty, so menu actions
     * remain inert.
     */
    override fun loadFail() {
        binding.progress.isVisible = false
        UIManager.showSystemToast("请求失败")
    }

    /**
     * Also runs again after a successful follow, since that handler calls superTopicHelper.load().
     * This is how the button and header state refresh.
     */
    override fun loadSuccess(result: CardListResult) {
        binding.progress.isVisible = false
        initData(result.pageInfo)
    }

    override fun forbiden() {
        UIManager.showSystemToast("话题被屏蔽")
    }

    /**
     * Runs on the main thread for cover update events and ignores events for other topics. A
     * non-null picUrl is saved under this topic's cover key and a null one deletes the key.
     * displayCover then re-reads that key, but uses it only while the topic is followed.
     */
    fun onEventMainThread(event: EventKotlin.SuperTopicCoverUpdateEvent) {
        if (event.superTopicId == containerid) {
            val picUrl = event.picUrl
            if (picUrl != null) {
                Setting.getInstance().saveString(SuperTopicHelper.getCoverKey(containerid), picUrl)
            } else {
                Setting.getInstance().remove(SuperTopicHelper.getCoverKey(containerid))
            }
            displayCover()
        }
    }


    /**
     * Order matters here. initMenuData sets isFollow and isSuper before initHeadData calls
     * displayCover, which reads isFollow. The bottom bar and compose flow also read these fields.
     * The pager is built only once, guarded by isInitFragment.
     */
    fun initData(pageInfo: CardPageInfo) {
        isHasData = true
        topicOid = pageInfo.oid ?: ""
        topicName = pageInfo.page_type_name ?: ""
        topicAvatar = pageInfo.portrait ?: ""
        this.pageInfo = pageInfo
        UIManager.getInstance().addTopicActivityTag(pageInfo.page_attr)
        initMenuData(pageInfo)
        initHeadData(pageInfo)
        initBottomData(pageInfo)
        if (!isInitFragment) {
            isInitFragment = true
            initFragment(pageInfo)
        }

    }


    /**
     * Loads the current account's avatar into the compose bar. The click handler is replaced on
     * every initData call, so it always captures the newest pageInfo. It requires login and, when
     * the topic is not followed, asks the user to follow before composing.
     */
    private fun initBottomData(pageInfo: CardPageInfo) {
        with(me)
            .load(AccountsStore.getCurUser().avatar)
            .transform(Transformation.RounderCorner)
            .placeholderRes(R.drawable.w_avatar_default)
            .into(binding.avatarToCompose)

        binding.btToCompose.setOnNeedLoginClick(true, true, null) {
            if (!isFollow) {
                showNeedFollowDialog()
            } else {
                toCompose(pageInfo)
            }
        }
    }

    /**
     * For super topics the draft carries topicOid, and its text is the name wrapped as a tag. For
     * example, page_type_name "X" gives "#X[超话]#". Other topics get the bare name. The transition
     * animation is applied to UIManager's top activity after the compose screen starts.
     */
    private fun toCompose(pageInfo: CardPageInfo) {
        val draft = DraftWeibo()
        if (isSuper) {
            draft.setTopicId(topicOid)
            draft.setText("#${pageInfo.page_type_name}[超话]#")
        } else {
            draft.setText(pageInfo.page_type_name)
        }

        UmengAgent.onEvent(WApplication.cContext, "create_weibo", "超话页")
        val intent = Intent(this, SeaComposeActivity::class.java)
        intent.putExtra("type", draft.draftType);
        intent.putExtra("draft", draft as java.io.Serializable);
        startActivity(intent)
        WIActions.doAnimationWith(
            UIManager.getInstance().theTopActivity() as Activity,
            Constant.Transaction.PRESENT_UP
        )
    }

    /**
     * The positive button puts a true marker under key R.id.bt_to_compose on the follow button and
     * then simulates a click on it. The follow success handler sees that marker and opens the
     * composer. This only leads to following when the button's tag is true, which is the
     * not-followed state this dialog is shown in.
     */
    private fun showNeedFollowDialog() {
        EasyDialog.Builder(this).content(getString(R.string.topic_follow_title))
            .negativeText(R.string.cancel)
            .positiveText(R.string.Follow)
            .onPositive { _, _ ->
                binding.menuFollowBtn.setTag(R.id.bt_to_compose, true)
                binding.menuFollowBtn.callOnClick()
            }
            .showListener(OnSkinDialogShowListener()).show();
    }

    /**
     * Channel parsing is skipped for talk and picture pages, which leaves the pager with zero
     * pages and the tabs hidden. offscreenPageLimit equals the page count, so every page stays
     * alive. Tabs appear only when there are two or more pages.
     */
    private fun initFragment(pageInfo: CardPageInfo) {
        if (!pageInfo.isTalk && !pageInfo.isPic) {
            parseFragment(pageInfo.cardlist_head_cards)
        }
        binding.viewPager.adapter = MyPagerAdapter(this.supportFragmentManager)
        binding.viewPager.offscreenPageLimit = fragments.size
        if (fragments.size > 1) {
            binding.tabLayout.isVisible = true
            binding.tabLayout.setupWithViewPager(binding.viewPager)
            Utils.setIndicator(binding.tabLayout, 20, 75)
        } else {
            binding.tabLayout.isVisible = false
        }


    }

    /**
     * Sets one of three button states. Not followed gives the attention text and tag true, which
     * means a click follows. Followed and signed gives a disabled, half-transparent button with
     * tag null, so a click does nothing. Followed and not signed gives the sign text and tag
     * false, which means a click signs. menuSearch is null if the options menu does not exist yet;
     * onCreateOptionsMenu then applies isSuper itself.
     */
    private fun initMenuData(pageInfo: CardPageInfo) {
        isSuper = pageInfo.isSuper
        menuSearch?.isVisible = isSuper
        binding.menuFollowBtn.isVisible = true;
        if (pageInfo.follow_relation == 0) {
            isFollow = false
            binding.menuFollowBtn.text = Res.getString(R.string.attention)
            binding.menuFollowBtn.isEnabled = true
            binding.menuFollowBtn.alpha = 1f
            binding.menuFollowBtn.setTag(true)
        } else {
            isFollow = true
            if (alreadySign(pageInfo)) {
                binding.menuFollowBtn.text = Res.getString(R.string.already_sign)
                binding.menuFollowBtn.isEnabled = false
                binding.menuFollowBtn.alpha = .5f
                binding.menuFollowBtn.tag = null
            } else {
                binding.menuFollowBtn.text = Res.getString(R.string.sign)
                binding.menuFollowBtn.isEnabled = true
                binding.menuFollowBtn.alpha = 1f
                binding.menuFollowBtn.setTag(false)
            }
        }
    }

    /**
     * A null right_button or name becomes "", which yields false. Only names starting with the
     * 连续签到 prefix count as already signed.
     */
    private fun alreadySign(pageInfo: CardPageInfo): Boolean {
        pageInfo.right_button.let {
            val name = it?.name ?: ""
            return name.startsWith("连续签到")
        }
    }

    /**
     * Created in handleIntent and left null when the container id is blank, so calls through ?.
     * then do nothing.
     */
    var superTopicHelper: SuperTopicHelper? = null
    override fun initView() {
        binding.tabLayout.apply {
            tabMode = TabLayout.MODE_FIXED
            setSelectedTabIndicatorColor(Res.getColor(R.color.colorAccent))
            setTabTextColors(Res.getColor(R.color.w_quarternary_time), Res.getColor(R.color.colorAccent))
        }

    }

    private var albumType: TYPE? = null
    /**
     * Only the first head card's channel_list is read. The main tab starts as MAIN bound to
     * containerid, and a MAIN or FEED channel replaces it. Each SOUL channel appends its own tab,
     * and an ALBUM channel sets albumType. When the main tab ends as FEED with no album, a
     * synthetic album id containerid + "_-_album" is bound. The main fragment is then inserted at
     * index 0. Example: channels [FEED, SOUL] give tabs [main(FEED, synthetic album), SOUL].
     */
    private fun parseFragment(card: List<CardListHead>?) {
        if (card.isNullOrEmpty()) return
        card[0].channel_list?.let {
            var localType = TYPE.MAIN.bind(containerid,containerid)
            it.forEach { channel ->
                when (channel.id) {
                    TYPE.MAIN.id -> {
                        localType = TYPE.MAIN.bind(channel.containerid, containerid)
                    }
                    TYPE.FEED.id -> {
                        localType = TYPE.FEED.bind(channel.containerid, containerid)
                    }
                    TYPE.SOUL.id -> {
                        fragments.add(SuperTopicFragment.newInstance(TYPE.SOUL.bind(channel.containerid, containerid)))
                        fragmentName.add(Res.getString(R.string.soul_page))
                    }
                    TYPE.ALBUM.id -> {
                        albumType = TYPE.ALBUM.bind(channel.containerid, containerid)
                    }
                }
            }
            if (albumType == null && localType == TYPE.FEED) {
                albumType = TYPE.ALBUM.bind("${containerid}_-_album", containerid)
            }
            fragments.add(0, SuperTopicFragment.newInstance(localType, albumType))
            fragmentName.add(0, Res.getString(R.string.main_page))
        }
    }

    /**
     * Fills the header from page info, then derives the accessibility description from what ended
     * up visible.
     */
    private fun initHeadData(pageInfo: CardPageInfo) {
        binding.headerTopicName.text = pageInfo.page_title

        pageInfo.desc_more_new?.let {
            // The first desc_more_new entry supplies line one, with a trailing " >" stripped. The
            // second entry supplies the favourite text for line two.
            val topicInfoTopic = it.getOrNull(0)?.get("title")?.removeSuffix(" >")
            val topicInfoFavorite = it.getOrNull(1)?.get("title")
            // The sign streak is kept only when the name starts with 连续签到 and is not exactly
            // "连续签到0天".
            val topicInfoSign = pageInfo.right_button?.name?.let {
                (if (it.startsWith("连续签到") && it != "连续签到0天") it else null)
            }
            // Pulls the digits after supertopic_lv out of the first entry's icon. For example,
            // ".../supertopic_lv12.png" becomes "Lv12". No match leaves the level null.
            val topicLevel = it.getOrNull(0)?.get("icon")?.let {
                Regex("supertopic_lv(\\d+)").find(it)?.let { "Lv${it.groupValues[1]}" }
            }

            if (topicInfoTopic != null) {
                binding.headerTopicDesc1.text = topicInfoTopic
                binding.headerTopicDesc1.isVisible = true
            } else {
                binding.headerTopicDesc1.isVisible = false
            }

            if (topicInfoFavorite != null || topicInfoSign != null) {
                // The two parts are joined by two spaces, so a missing part leaves leading or
                // trailing spaces.
                binding.headerTopicDesc2.text = "${topicInfoFavorite ?: ""}  ${topicInfoSign ?: ""}"
                binding.headerTopicDesc2.isVisible = true
            } else {
                binding.headerTopicDesc2.isVisible = false
            }

            // The level view is only ever made visible here, never hidden again.
            if (topicLevel != null) {
                binding.headerTopicLevel.text = topicLevel
                binding.headerTopicLevel.isVisible = true
            }
        }

        // If "No." starts at index 7 or later, "超话榜No." is replaced by "·"; otherwise "超话" is
        // removed. Both paths drop ">". Example: "abcdefg超话榜No.3 >" has "No." at index 10, which
        // gives "abcdefg·3 ".
        val avatarTips = pageInfo.bottom_card?.get("title") as? String
        if (!avatarTips.isNullOrBlank()) {
            binding.headerTopicAvatarTips.isVisible = true
            binding.headerTopicAvatarTips.text = if (avatarTips.indexOf("No.") >= 7) {
                avatarTips.replace("超话榜No.", "·").replace(">", "")
            } else {
                avatarTips.replace("超话", "").replace(">", "")
            }
        } else {
            binding.headerTopicAvatarTips.isVisible = false
        }



        // 拉取封面
        superTopicCover = pageInfo.background_client ?: pageInfo.portrait_hd ?: pageInfo.portrait
        displayCover()

        // The avatar is requested as a center-cropped square half the screen width on each side,
        // so a 1080 px screen gives 540 by 540.
        with(this)
            .load(pageInfo.portrait_hd ?: pageInfo.portrait)
            .resize(WApplication.requestScreenWidth() / 2, WApplication.requestScreenWidth() / 2)
            .transform(Transformation.centerCrop)
            .into(binding.headerTopicAvatar)

        // On API 21 and above, rounds the avatar to 4 and clips the tips label to a rounded
        // rectangle with a 4 dp radius.
        if (ApiHelper.apiVersion21) {
            OutlineProvider.updateView(binding.headerTopicAvatar, 4f)
            val viewOutlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, Utils.dip2px(4f).toFloat())
                }
            }
            binding.headerTopicAvatarTips.setClipToOutline(true)
            binding.headerTopicAvatarTips.setOutlineProvider(viewOutlineProvider)
        }

        // The accessibility text is built from the title plus each visible, non-empty header line,
        // joined by "，". It must run after the code above has set those texts and their
        // visibility.
        val buffer = StringBuffer("超话名称：")
        buffer.append(pageInfo.page_title)

        if (binding.headerTopicAvatarTips.isVisible) {
            val tips = binding.headerTopicAvatarTips.text.toString()
            if (!TextUtils.isEmpty(tips)) {
                buffer.append("，")
                buffer.append(tips)
            }
        }

        if (binding.headerTopicDesc1.isVisible) {
            val desc1 = binding.headerTopicDesc1.text.toString()
            if (!TextUtils.isEmpty(desc1)) {
                buffer.append("，")
                buffer.append(desc1)
            }
        }
        if (binding.headerTopicDesc2.isVisible) {
            val desc2 = binding.headerTopicDesc2.text.toString()
            if (!TextUtils.isEmpty(desc2)) {
                buffer.append("，")
                buffer.append(desc2)
            }
        }
        binding.headerContentParent.contentDescription = buffer.toString()
    }


    /**
     * The saved custom cover is used only when the topic is followed and the saved string is
     * non-empty; otherwise the page cover is used. With no cover the method returns early. Loading
     * is skipped when the activity lifecycle is below CREATED.
     */
    private fun displayCover() {
        superTopicCoverCustom = if (isFollow) {
            val cover = Setting.getInstance().loadString(SuperTopicHelper.getCoverKey(containerid))
            if (cover.isEmpty()) null else cover
        } else {
            null
        }
        val cover = superTopicCoverCustom ?: superTopicCover
        cover ?: return

        if (cover.isNotEmpty()) {
            binding.topicHeaderMask.isVisible = true
            if (!me.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) return
            // submit() loads the bitmap without a view target, so the listener itself applies it.
            // Returning true from both callbacks tells Glide the result has been handled.
            Glide.with(me)
                .asBitmap()
                .load(cover)
                .apply(RequestOptions().centerCrop())
                .listener(object : RequestListener<Bitmap> {
                    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        resource?.let {
                            binding.topicHeaderBg.setImageBitmap(resource)
                            // Shrinks the bitmap to 1/15 of the screen width by 1/15 of 275 dp
                            // before blurring with radius 25. For example, a 1080 px wide screen
                            // gives a 72 px wide bitmap. The blurred foreground starts at alpha 0,
                            // and app bar scrolling raises it.
                            val key = Bitmap.createScaledBitmap(it, WApplication.requestScreenWidth() / 15, Utils.dip2px(275f) / 15, false)
                            val bitmap = Blur.GaussianBlur(me, key, 25)
                            binding.topicHeaderBg.foreground = BitmapDrawable(bitmap)
                            binding.topicHeaderBg.setForegroundAlpha(0f)
                        }
                        return true
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                        return true
                    }
                })
                .submit()
        }
    }

    override fun initListener() {
        // The collapsing header is two thirds of the screen width tall, so a 1080 px screen gives
        // 720 px.
        binding.collapsingToolbarLayout.layoutParams.height = WApplication.requestScreenWidth() * 2 / 3
        binding.appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout, verticalOffset: Int) {
                isExpanded = verticalOffset == 0
                animalOnTopicDes(verticalOffset, layout.totalScrollRange)
            }

            private fun animalOnTopicDes(verticalOffset: Int, scrollRange: Int) {
                // percent is the collapsed fraction: offset -360 with a range of 720 gives 0.5.
                // The header text then fades to alpha 0.5 while the blur rises to 0.5.
                val percent = Math.abs(verticalOffset).toFloat() / scrollRange.toFloat()
                binding.topicHeaderBg.post {
                    binding.headerContentParent.alpha = 1 - percent
                    binding.topicHeaderBg.setForegroundAlpha(percent)
                }
            }
        })

        //封面点击
        binding.topicHeaderBg.setOnNeedLoginClick(true, true, null) {
            if (!AccessibilityHelper.isTalkBackEnable()) {
                return@setOnNeedLoginClick
            } else {
                if (!isExpanded) {
                    return@setOnNeedLoginClick
                }
                changeCoverDialog()
            }
        }

        //关注点击
        binding.menuFollowBtn.setOnNeedLoginClick(true, true, null) {
            // The tag chooses the action: true follows, false signs, and a null or non-Boolean tag
            // ignores the click.
            val tag = it.tag as? Boolean ?: return@setOnNeedLoginClick

            if (tag) {
                // On a true result the page reloads, and loadSuccess then redraws the button as
                // followed. If the follow came from the compose dialog's marker, the marker is
                // cleared and the composer opens with the current pageInfo. Errors also clear the
                // marker.
                followSuperTopic(topicOid)
                    .compose(applyUIAsync()).subscribe(object : ObserverAdapter<WeiboResult>() {
                        override fun onNext(t: WeiboResult) {
                            if (t.result == true) {
                                superTopicHelper?.load()
                                if ((it.getTag(R.id.bt_to_compose) as? Boolean) == true) {
                                    it.setTag(R.id.bt_to_compose, false)
                                    pageInfo?.let { p -> toCompose(p) }
                                }
                            }
                        }

                        override fun onError(e: Throwable) {
                            it.setTag(R.id.bt_to_compose, false)
                            UIManager.showCustomToast(Res.getString(R.string.operation_fail))
                        }
                    })
            } else {
                // Result "1" shows the message, switches the button to the signed state locally
                // and posts SuperTopicSign for this containerid. Codes 388000 and 402004 open the
                // returned scheme in a webview, and 402003 shows the message. Any other result
                // does nothing.
                UmengAgent.onEvent(me, "topic_sign_in")
                signSuperTopic(containerid)
                    .compose(applyUIAsync()).subscribe(object : ObserverAdapter<SignSuperTopicResult>() {
                        override fun onNext(result: SignSuperTopicResult) {
                            if (result.result == "1") {
                                UIManager.showCustomToast(result.msg)
                                binding.menuFollowBtn.text = Res.getString(R.string.already_sign)
                                binding.menuFollowBtn.isEnabled = false
                                binding.menuFollowBtn.alpha = .5f
                                binding.menuFollowBtn.tag = null
                                EventBus.getDefault().post(Events.SuperTopicSign(containerid))
                            }else if (result.result == "388000" || result.result =="402004"){
                                result.scheme?.let { s-> UIManager.openWebview(s)}
                            }else if(result.result == "402003"){
                                result.msg?.let { msg-> UIManager.showSystemToast(msg)}
                            }
                        }

                        override fun onError(error: Throwable) {
                            UIManager.showCustomToast(Res.getString(R.string.operation_fail))
                        }
                    })
            }
        }

    }

    /**
     * type is 0, 1 or 2 by follow and custom-cover state. The list holds one item, so position is
     * 0 and position - type is 0, -1 or -2. Each branch opens the custom cover, or else the page
     * cover, in the image viewer anchored on the header background.
     */
    private fun changeCoverDialog() {
        val data: List<String>
        val type: Int
        if (!isFollow) {
            type = 0
            data = listOf(getString(R.string.view_large_img))
        } else if (superTopicCoverCustom == null) {
            type = 1
            data = listOf(getString(R.string.view_large_img))
        } else {
            type = 2
            data = listOf(getString(R.string.view_large_img))
        }
        EasyDialog.Builder(me).items(data).bottomSheetMode()
            .itemsCallback({ dialog, view, position, text ->
                when (position - type) {
                    -2 -> {
                        val superTopicCover = superTopicCoverCustom ?: this.superTopicCover ?: return@itemsCallback
                        UIManager.getInstance().showImageWithCompat(binding.topicHeaderBg, superTopicCover, 0, true)
                    }
                    -1 -> {
                        val superTopicCover = superTopicCoverCustom ?: this.superTopicCover ?: return@itemsCallback
                        UIManager.getInstance().showImageWithCompat(binding.topicHeaderBg, superTopicCover, 0, true)
                    }
                    0 -> {
                        val superTopicCover = superTopicCoverCustom ?: this.superTopicCover ?: return@itemsCallback
                        UIManager.getInstance().showImageWithCompat(binding.topicHeaderBg, superTopicCover, 0, true)
                    }

                }
            }
            ).showListener(OnSkinDialogShowListener()).show()
    }


    /**
     * Tints both icons white. Search visibility uses isSuper as it is now, which is false before
     * data loads; initMenuData updates it later through menuSearch.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_topic_detail, menu)
        menu?.let {
            val moreMenu = it.findItem(R.id.menu_topic_more)
            moreMenu.icon = SkinManager.setTintCompat(Res.getDrawable(R.drawable.ic_more).mutate(), R.color.white)
            menuSearch = it.findItem(R.id.menu_topic_search)
            menuSearch?.isVisible = isSuper
            menuSearch?.icon = SkinManager.setTintCompat(Res.getDrawable(R.drawable.ic_search).mutate(), R.color.white)
        }

        return super.onCreateOptionsMenu(menu)
    }


    /**
     * Search requires login, logs an action, and opens topic search with topicOid. The more item
     * opens only after data has loaded. Both cases still fall through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.menu_topic_search -> {
                if (isNotLogin(this, null)) return true
                WlogAgent.storeWLogForAct("5397", WlogAgent.getBaseExtString().toString());
                val intent = Intent(me, TopicStatusSearchActivity::class.java)
                intent.putExtra("id", topicOid)
                WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP)
            }
            R.id.menu_topic_more -> {
                if (isHasData) {
                    showOverflowMenu(item)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The offered items depend on isFollow. Unfollow delegates to SuperTopicHelper. Copy link and
     * share both build a page URL from containerid, and sharing adds topicName and topicAvatar.
     */
    private fun showOverflowMenu(item: MenuItem) {
        val menuItemView = findViewById<View>(item.itemId)
        val data = SeaDialogAdapter.getTopicDetail(isFollow)

        EasyDialog.Builder(this)
            .adapterSimple(data) { _, _, which, t ->
                when (t.id) {
                    R.id.topic_more_unfollow -> {
                        superTopicHelper?.unFollowTopic(topicOid)
                    }
                    R.id.topic_more_copy_link -> {
                        val url = "https://weibo.com/p/$containerid"
                        ActivityUtils.copyToClipboard(url)
                    }
                    R.id.topic_more_share -> {
                        val url = "https://weibo.com/p/$containerid"
                        val share = SharePopKotlin.ShareTopic(topicName, url, topicAvatar)
                        SharePopKotlin(me, share).show()
                    }
                }
            }.enableItemCancelButton(true).bottomSheetMode().show()

    }

    /**
     * Opens the album screen for this containerid with an empty user_id and type 0.
     */
    override fun callToAlbumActivity() {
        val intent = Intent(me, TopicAlbumActivity::class.java)
        intent.putExtra("id", containerid)
        intent.putExtra("user_id", "")
        intent.putExtra("type", 0)
        WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP)
    }


    /**
     * Shows a chevron and a pressed-state background on the title. Tapping it checks login and
     * then opens the given user's profile.
     */
    fun addProfile(theUser: User) {
        binding.headerTopicName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_supertopic_chevron, 0)
        binding.headerTopicName.setOnNeedLoginClick { WIActions.openProfile(me, theUser.id) }
        binding.headerTopicName.setBackgroundResource(R.drawable.press_rect_selector)
    }

    /**
     * Reads the activity's lists live, so each page's position maps to the same index in fragments
     * and fragmentName.
     */
    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return fragmentName[position]
        }
    }
}
