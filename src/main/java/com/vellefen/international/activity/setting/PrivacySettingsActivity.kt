/*
 * Shows the privacy settings screen and keeps its switches, the watermark choice and the
 * recommendation toggles in sync with local settings storage and the server. Stored values are
 * read into PrivacyViewModel's LiveData fields, and bindData's observers push each value into its
 * switch or label. User taps flip a switch, whose checked-change listener writes the new value
 * through the view model, which saves it and posts it back. Recommendation flags are also fetched
 * from the server at start, and in onFinish the like-visibility flag and any changed
 * recommendation flags are sent back.
 */
package com.vellefen.international.activity.setting

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.activity.viewModels
import com.lib.weico.UmengAgent.onEvent
import com.lib.weico.WIActions
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityPrivacySetttingBinding
import com.zalsabex.loader.OnSkinDialogShowListener
import com.weibo.sdk.android.ObserverAdapter
import com.weibo.sdk.android.api.VellefenRetrofitAPI
import com.vellefen.international.WApplication
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.api.queryWeiboRecommendSetting
import com.vellefen.international.api.updateWeiboRecommendSetting
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.manager.preferences.WIPreferences
import com.vellefen.international.utility.AccessibilityHelper
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.LogUtil
import com.vellefen.international.utility.ParamsUtil
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.with
import kotlin.math.abs

/**
 * The call order in onCreate matters: bindData must run after initListener so that observer
 * updates reach switches that already have their listeners attached.
 */
class PrivacySettingsActivity : SwipeActivity() {
    lateinit var binding: ActivityPrivacySetttingBinding
    private val viewModel: PrivacyViewModel by viewModels()
    /**
     * Stays "86" unless initData finds the user's country in Constant.EU_country.
     */
    private var code_area: String = "86"
    /**
     * Set to true whenever the hide-likes switch changes, including when an observer sets it.
     */
    private var isChangeSetting: Boolean = false
    /**
     * Set once the layout listener has seen a non-zero height difference, so later layout passes
     * leave the spacer alone.
     */
    private var layoutIsInit = false

    /**
     * The list positions line up with the WATERMARK_CONFIG_* constants 0 to 3, so a stored config
     * value indexes this list directly and a dialog position can be saved as a config value.
     */
    private val watermarkList = listOf(
            WApplication.cContext.getString(R.string.watermark_bottom_left),
            WApplication.cContext.getString(R.string.watermark_bottom),
            WApplication.cContext.getString(R.string.watermark_center),
            WApplication.cContext.getString(R.string.watermark_none)
    )


    /**
     * Inflates the binding before the init steps, because every later step reaches views through
     * binding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrivacySetttingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpToolbar(getString(R.string.privacy))
        initData()
        initView()
        initListener()
        bindData()
        onEvent(me, "open_privacy")
    }

    /**
     * Takes the second space-separated part of the user's location as a country name and maps it
     * to a code at the same index in Constant.EU_Code, then starts the remote recommendation
     * fetch.
     */
    override fun initData() {
        val curLocation = AccountsStore.getCurUser().location
        if (!TextUtils.isEmpty(curLocation) && curLocation.contains(" ")) {
            // dropLastWhile removes empty trailing parts, so a location ending in a space still
            // needs two real parts to pass the size check.
            val infos = curLocation.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (infos.size >= 2) {
                val country = infos[1]
                // For example, if the country sits at index 3 of EU_country, then code_area
                // becomes EU_Code[3]; when it is not found, index is -1 and "86" is kept.
                val index = Constant.EU_country.indexOf(country)
                if (index > -1) code_area = Constant.EU_Code[index]
            }
        }
        viewModel.loadWeiboConfig()
    }

    /**
     * A null config falls back to 0. Any value outside 0..3 would throw IndexOutOfBounds, because
     * nothing in this method checks the range.
     */
    private fun displayWaterConfig(): String {
        val index = viewModel.watermarkConfig.value ?: 0
        return watermarkList[index]
    }


    /**
     * The observers fire on the main thread after each postValue. Setting isChecked to the value
     * it already has does not call the checked-change listener, so a value flowing back from the
     * view model does not loop.
     */
    fun bindData() {
        viewModel.displayMyLike.observe(me) {
            // The switch is checked when likes are hidden, which is why the value is negated here.
            binding.hideLikesSettingSwitch.isChecked = !it
            updateDisplayMyLikesDes()
        }
        viewModel.openBrowsingHistory.observe(me) {
            binding.browsingHistorySettingSwitch.isChecked = it
        }
        viewModel.watermarkConfig.observe(me) {
            binding.weiboWatermarkCurrent.text = displayWaterConfig()
            updateWaterMarkDes()
        }
        viewModel.weiboContentRecommend.observe(me) {
            binding.weiboContentSettingSwitch.isChecked = it
            updateContentSeeingDes()
        }
        viewModel.weiboAdRecommend.observe(me) {
            binding.weiboAdSettingSwitch.isChecked = it
        }
    }



    override fun initView() {
        val policy2 = Res.getString(R.string.policy_2).trim()
        val policy3 = Res.getString(R.string.policy_4).trim()
        binding.settingPersonPolicy.text = Html.fromHtml("<font color=\"#507daf\">《$policy2》</font>")
        binding.settingWeiboService.text = Html.fromHtml("<font color=\"#507daf\">《$policy3》</font>")

        // The browsing-history and ad-recommend rows and their switches are always hidden, but
        // their listeners and observers are still wired.
        binding.browsingHistorySetting.visibility = View.GONE
        binding.browsingHistorySettingSwitch.visibility = View.GONE
        binding.browsingHistoryTips.visibility = View.GONE
        binding.weiboAdSetting.visibility = View.GONE
        binding.weiboAdSettingSwitch.visibility = View.GONE
        binding.weiboAdSettingTips.visibility = View.GONE



        // Stretch the spacer once so the policy links sit at the bottom of the screen
        binding.slRootContainer.viewTreeObserver.addOnGlobalLayoutListener {
            if (!layoutIsInit) {
                val mainHeight = binding.slRootContainer.height
                val containerHeight = binding.llItemContainer.height
                val policyHeight = binding.llPolicyContainer.height
                // For example, a root of 2000 px, items of 1400 px and policy links of 200 px give
                // a diff of 400, and the spacer becomes 400 px tall. A negative diff leaves the
                // spacer alone but still ends the adjustment.
                val diff = mainHeight - containerHeight - policyHeight
                // A diff of exactly 0 does not set layoutIsInit, so the check runs again on the
                // next layout pass.
                if (abs(diff) > 0) {
                    if (diff > 0) {
                        val layoutParams = binding.vSpace.layoutParams
                        layoutParams.height = diff
                        binding.vSpace.layoutParams = layoutParams
                    }
                    layoutIsInit = true
                }
            }
        }

    }

    /**
     * Row clicks drive their switches with performClick or toggle, so the switch listeners below
     * are the only place where values reach the view model.
     */
    override fun initListener() {
        binding.actBlacklist.setOnNeedLoginClick {
            val intent = Intent(this, BlackListActivity::class.java)
            WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
            onEvent(me, "open_blacklist")
        }
        binding.browsingHistorySetting.setOnNeedLoginClick {
            binding.browsingHistorySettingSwitch.toggle()
        }
        // The description is rebuilt right away from the switch's new checked state, before the
        // posted LiveData value comes back.
        binding.displayMyLikes.setOnNeedLoginClick {
            binding.hideLikesSettingSwitch.performClick()
            updateDisplayMyLikesDes()
        }
        // Run once at setup so the description exists before any click.
        updateDisplayMyLikesDes()
        binding.weiboAdSetting.setOnNeedLoginClick {
            binding.weiboAdSettingSwitch.toggle()
        }
        binding.weiboContentSetting.setOnNeedLoginClick {
            binding.weiboContentSettingSwitch.performClick()
            updateContentSeeingDes()
        }
        updateContentSeeingDes()
        binding.browsingHistorySettingSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.updateBrowseHistory(isChecked)
            onEvent(me, "open_setting_browsing_history", if (isChecked) "open" else "hide")
        }
        binding.weiboWatermarkSetting.setOnNeedLoginClick {
            showWaterMarkDialog()
        }
        updateWaterMarkDes()
        // Checked means hidden, so the view model receives the negation, and the analytics label
        // is "show" when the switch is off.
        binding.hideLikesSettingSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            isChangeSetting = true
            viewModel.updateDisplayMyLike(!isChecked)
            onEvent(me, "open_setting_display_like", if (!isChecked) "show" else "hide")
        }
        binding.settingPersonPolicy.setOnClickListener(PolicyClickListener)
        binding.settingWeiboService.setOnClickListener(WeiboServiceClickListener)
        // Opens a confirmation dialog with a custom layout and fills in the current user's name
        // and rounded avatar. The positive action is handled by CloseAccountDialogCallback.
        binding.settingCloseAccount.setOnClickListener { v ->
            val dialog = EasyDialog.Builder<Any>(me)
                    .customView(R.layout.account_close, false)
                    .title(R.string.close_account)
                    .positiveText(R.string.alert_dialog_ok)
                    .negativeText(R.string.alert_dialog_cancel)
                    .onPositive(CloseAccountDialogCallback)
                    .show()
            // customView can be null, and each findViewById is null-safe, so missing views are
            // skipped quietly.
            dialog.customView?.apply {
                val user = AccountsStore.getCurUser()
                findViewById<TextView>(R.id.account_name)?.text = user.screen_name
                findViewById<ImageView>(R.id.account_avatar)?.apply {
                    me.with()
                            .placeholderRes(R.drawable.w_avatar_default)
                            .transform(Transformation.RounderCorner)
                            .load(user.avatarHd)
                            .into(this)
                }
            }
        }
        binding.weiboAdSettingSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.updateWeiboAd(isChecked)
            onEvent(me, "open_setting_weibo_ad", isChecked.toString())
        }
        binding.weiboContentSettingSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.updateWeiboContent(isChecked)
            onEvent(me, "open_setting_weibo_content", isChecked.toString())
        }
        // TalkBack is checked only once, here, so enabling it later while the screen is open does
        // not change the container click behaviour.
        updateListenerForAccessibility(AccessibilityHelper.isTalkBackEnable())
    }


    /**
     * Builds the spoken description for the hide-likes row from its title, the current and
     * opposite switch state, and its tip text, joined with full-width semicolons.
     */
    private fun updateDisplayMyLikesDes() {
        val enableStr = "当前开关状态为："
        val enable = if (binding.hideLikesSettingSwitch.isChecked) "开启" else "关闭"
        val disableStr = "点击可"
        val disable = if (binding.hideLikesSettingSwitch.isChecked) "关闭" else "开启"
        val stateStr = enableStr + enable + "，" + disableStr + disable
        binding.displayMyLikesContainer.contentDescription = binding.displayMyLikesText.text.toString() + "；" + stateStr + "；" + binding.displayMyLikesTips.text.toString()
    }

    /**
     * Reads the label text rather than the view model value, so the result is only as fresh as the
     * last time the watermarkConfig observer updated the label.
     */
    private fun updateWaterMarkDes() {
        val waterMarkEnable = "当前水印位置设置为："
        val waterMarkEnableSetting = binding.weiboWatermarkCurrent.text.toString()
        val waterMarkEnableDisable = "，点击可设置其他位置"
        val waterMarkStateStr = waterMarkEnable + waterMarkEnableSetting + waterMarkEnableDisable
        binding.weiboWatermarkSettingContainer.contentDescription = binding.weiboWatermarkSettingText.text.toString() + "；" + waterMarkStateStr + "；" + binding.weiboWatermarkTips.text.toString()
    }

    /**
     * Follows the same pattern as the likes description, but for the content-recommend switch.
     */
    private fun updateContentSeeingDes() {
        val enableStr = "当前开关状态为："
        val enable = if (binding.weiboContentSettingSwitch.isChecked) "开启" else "关闭"
        val disableStr = "，点击可"
        val disable = if (binding.weiboContentSettingSwitch.isChecked) "关闭" else "开启"
        val stateStr = enableStr + enable + disableStr + disable
        binding.weiboContentSettingContainer.contentDescription = binding.weiboContentSettingText.text.toString() + "；" + stateStr + "；" + binding.weiboContentSettingTips.text.toString()
    }


    /**
     * The container listeners are always attached, but they act only when isAccessibility was true
     * at setup. Otherwise the inner row views handle taps.
     */
    private fun updateListenerForAccessibility(isAccessibility: Boolean) {
        binding.displayMyLikesContainer.setOnNeedLoginClick {
            if (isAccessibility) {
                binding.hideLikesSettingSwitch.performClick()
                updateDisplayMyLikesDes()
            }
        }
        binding.weiboContentSettingContainer.setOnNeedLoginClick {
            if (isAccessibility) {
                binding.weiboContentSettingSwitch.performClick()
                updateContentSeeingDes()
            }
        }
        binding.weiboWatermarkSettingContainer.setOnNeedLoginClick {
            if (isAccessibility) showWaterMarkDialog()
        }
    }

    /**
     * Shows the four watermark choices as a bottom sheet, where the tapped position is the new
     * config value.
     */
    private fun showWaterMarkDialog() {
        EasyDialog.Builder<Any>(me)
                .items(watermarkList)
                .bottomSheetMode()
                .itemsCallback { _: EasyDialog?, view: View?, position: Int, item: Any? ->
                    if (viewModel.watermarkConfig.value?.equals(position) == true) return@itemsCallback
                    // Choosing the last option, WATERMARK_CONFIG_NONE, is saved but not logged as
                    // an event.
                    if (position != WATERMARK_CONFIG_NONE)
                        onEvent(me, "open_setting_watermark", watermarkList[position])
                    // The label and description are refreshed again by the watermarkConfig
                    // observer once the posted value arrives.
                    viewModel.updateWaterConfig(position)
                    updateWaterMarkDes()
                }
                .showListener(OnSkinDialogShowListener())
                .show()
    }


    /**
     * Both server updates are sent when the screen finishes, so changes made while it is open are
     * batched into one request each.
     */
    override fun onFinish() {
        super.onFinish()
        upDateSetting()
        updateRecommend()
    }

    private fun updateRecommend() {
        viewModel.updateWeiboConfig()
    }

    /**
     * Sends a mark of 1 only when displayMyLike is explicitly false. A value of true or null sends
     * 0.
     */
    private fun upDateSetting() {
        val params = ParamsUtil.getInternationParams()
        // 0: likes visible, 1: likes hidden
        params["mark"] = if (viewModel.displayMyLike.value == false) 1 else 0
        // The result is handled by UpdateSettingCallback. Nothing here waits for it before the
        // activity goes away.
        VellefenRetrofitAPI.getInternationalService().settingShowMyLikes(params, UpdateSettingCallback())
    }


    companion object {
        /**
         * These values double as indexes into watermarkList and are the values stored by
         * updateWaterConfig.
         */
        const val WATERMARK_CONFIG_DEFAULT = 0
        const val WATERMARK_CONFIG_BOTTOM = 1
        const val WATERMARK_CONFIG_CENTER = 2
        const val WATERMARK_CONFIG_NONE = 3

        /**
         * Reads its initial state synchronously from local storage when it is created. The likes,
         * history and watermark keys get the current user id appended, while the ad and content
         * keys are shared across accounts. A stored watermark value of -1 becomes
         * WATERMARK_CONFIG_DEFAULT.
         */
        class PrivacyViewModel : ViewModel() {
            val displayMyLike = MutableLiveData(Setting.getInstance().loadBoolean("IS_SHOW_MY_LIKE" + AccountsStore.getCurUserId(), true))
            val openBrowsingHistory = MutableLiveData(WIPreferences.getInstance().getBoolValue("G_keyBrowsingHistory_" + AccountsStore.getCurUserId(), true))

            /*
             * 水印配置
             */
            val watermarkConfig = MutableLiveData(Setting.getInstance().loadInt("INT_WATERMARK_CONFIG" + AccountsStore.getCurUserId()).let { if (it == -1) WATERMARK_CONFIG_DEFAULT else it })

            /*
             * 微博广告推荐
             */
            val weiboAdRecommend = MutableLiveData(Setting.getInstance().loadBoolean("BOOL_WEIBO_AD", true))

            /*
             * 微博内容推荐
             */
            val weiboContentRecommend = MutableLiveData(Setting.getInstance().loadBoolean("BOOL_WEIBO_CONTENT", true))

            /**
             * Holds the server value from the last successful fetch. It stays null if the fetch
             * has not finished or failed.
             */
            var weiboAdPreset: Boolean? = null

            var weiboContentPreset: Boolean? = null

            /**
             * Overwrites the locally stored ad and content flags with the server's pair, using
             * first for ad and second for content, and records them as presets. On error the local
             * values remain.
             */
            fun loadWeiboConfig() {
                AccountsStore.getCurUserId()
                        .queryWeiboRecommendSetting()
                        .subscribe(object : ObserverAdapter<Pair<Boolean, Boolean>>() {
                            override fun onNext(booleanBooleanPair: Pair<Boolean, Boolean>) {
                                weiboAdPreset = booleanBooleanPair.first
                                weiboContentPreset = booleanBooleanPair.second
                                weiboAdRecommend.postValue(booleanBooleanPair.first)
                                weiboContentRecommend.postValue(booleanBooleanPair.second)
                            }

                            override fun onError(e: Throwable) {
                                LogUtil.e(e)
                            }
                        })
            }

            fun updateWeiboConfig() {
                // Skips the request only when both current values match the fetched presets. If
                // the fetch never succeeded, the presets are null and never equal a loaded
                // Boolean, so the update is always sent.
                if (weiboAdPreset == weiboAdRecommend.value && weiboContentPreset == weiboContentRecommend.value) return
                AccountsStore.getCurUserId().updateWeiboRecommendSetting(
                        if (weiboAdRecommend.value == true) 1 else 0,
                        if (weiboContentRecommend.value == true) 1 else 0
                ).subscribe(WeiboConfigUpdateObserver())
            }

            /**
             * Each update method saves first and then posts, so storage already holds the new
             * value by the time an observer reacts.
             */
            fun updateDisplayMyLike(value: Boolean) {
                Setting.getInstance().saveBoolean("IS_SHOW_MY_LIKE" + AccountsStore.getCurUserId(), value)
                displayMyLike.postValue(value)
            }

            fun updateBrowseHistory(value: Boolean) {
                WIPreferences.getInstance().setBoolValue("G_keyBrowsingHistory_" + AccountsStore.getCurUserId(), value)
                openBrowsingHistory.postValue(value)
            }


            /**
             * The position from the watermark dialog is stored as is, with no range check.
             */
            fun updateWaterConfig(value: Int) {
                Setting.getInstance().saveInt("INT_WATERMARK_CONFIG" + AccountsStore.getCurUserId(), value)
                watermarkConfig.postValue(value)
            }

            /**
             * Stored under a key without the user id, so every account on the device shares this
             * flag locally.
             */
            fun updateWeiboAd(value: Boolean) {
                Setting.getInstance().saveBoolean("BOOL_WEIBO_AD", value)
                weiboAdRecommend.postValue(value)
            }

            fun updateWeiboContent(value: Boolean) {
                Setting.getInstance().saveBoolean("BOOL_WEIBO_CONTENT", value)
                weiboContentRecommend.postValue(value)
            }
        }
    }
}
