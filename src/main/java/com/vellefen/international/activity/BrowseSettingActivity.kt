/*
 * Shows and edits the browse preferences: saved switch states, video sharpness and browse order
 * are loaded into the views, and each change is written back through Setting and reported to
 * UmengAgent. Fullscreen and browse order changes are also posted on EventBus so other screens can
 * react. onCreate runs initData before initListener, so the stored values are applied while no
 * change listeners are attached yet, and loading does not re-save or log anything. The nested
 * Sharpness enum is stored by ordinal and maps to labels and pixel heights. Browse order lives
 * both in Setting and in WApplication.mReverseOrder.
 */
package com.vellefen.international.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import butterknife.ButterKnife
import com.lib.weico.UmengAgent
import com.lib.vellefen.wlog.WlogAgent
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityBrowseBinding
import com.zalsabex.loader.OnSkinDialogShowListener
import com.vellefen.international.WApplication
import com.vellefen.international.activity.BrowseSettingActivity.Sharpness.Companion.Desc
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.flux.Events
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.setOnNeedLoginClick
import de.greenrobot.event.EventBus

class BrowseSettingActivity : SwipeActivity() {
    private lateinit var binding: ActivityBrowseBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBrowseBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ButterKnife.bind(this)
        setUpToolbar(Res.getString(R.string.browse))
        initData()
        initView()
        initListener()
    }

    override fun initData() {
        // Auto-play, fast repost and slide pass true as the default to loadBoolean; fullscreen
        // uses the overload without an explicit default.
        binding.autoPlayVideoSwitch.isChecked = Setting.getInstance().loadBoolean("BOOL_AUTO_PLAY_IN_WIFI", true)
        binding.actBrowseFullscreenSwitch.isChecked = Setting.getInstance().loadBoolean("BOOL_FULL_SCREEN")
        binding.actBrowseRepostfastSwitch.isChecked = Setting.getInstance().loadBoolean("BOOL_REPOST_FAST", true)
        binding.actBrowseSlideSwitch.isChecked = Setting.getInstance().loadBoolean("BOOL_SLIDE_ENABLE", true)
        // The stored value is a Sharpness ordinal (0 to 3) written by showSharpnessOrder; fromInt
        // turns -1 into Middle.
        val sharpnessVal = Setting.getInstance().loadInt("INT_VIDEO_SHARPNESS")
        val sharpness =  Sharpness.fromInt(sharpnessVal)
        // The label is taken from the in-memory WApplication.mReverseOrder flag, not read back
        // from "key_order_browser".
        if (WApplication.mReverseOrder) {
            binding.browseOrderTitle.text = Res.getString(R.string.order_down)
        } else {
            binding.browseOrderTitle.text = Res.getString(R.string.order_up)
        }
        binding.videoQualityDesc.text =  sharpness.Desc(me)
        // Logged-out users do not see the browse order and fast repost rows.
        if (AccountsStore.isUnlogin()) {
            binding.browseOrderLayout.visibility = View.GONE
            binding.actBrowseRepostfast.visibility = View.GONE
        }
    }

    override fun initListener() {
        binding.autoPlayVideoSwitch.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            UmengAgent.onEvent(me, "browse_setting_autoplay_wifi", isChecked.toString())
            Setting.getInstance().saveBoolean("BOOL_AUTO_PLAY_IN_WIFI", isChecked)
        }
        // Turning fullscreen off posts BottomBehaviorEvent first, then BrowseFullScreenEvent, and
        // then persists the flag.
        binding.actBrowseFullscreenSwitch.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            if(!isChecked) {
                EventBus.getDefault().post(Events.BottomBehaviorEvent(3.0f))
            }
            UmengAgent.onEvent(me, "browse_setting_fullscreen", isChecked.toString())
            EventBus.getDefault().post(Events.BrowseFullScreenEvent(isChecked))
            Setting.getInstance().saveBoolean("BOOL_FULL_SCREEN", isChecked)
        }
        binding.actBrowseRepostfastSwitch.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            UmengAgent.onEvent(me, "browse_setting_fastpost", isChecked.toString())
            Setting.getInstance().saveBoolean("BOOL_REPOST_FAST", isChecked)
        }
        binding.actBrowseSlideSwitch.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            UmengAgent.onEvent(me, "browse_setting_slide", isChecked.toString())
            Setting.getInstance().saveBoolean("BOOL_SLIDE_ENABLE", isChecked)
        }
        // Each row click goes through setOnNeedLoginClick. The switch rows only toggle their
        // switch, so saving and logging happen once, inside the switch listeners above.
        binding.videoQuality.setOnNeedLoginClick {
            UmengAgent.onEvent(me, "browse_setting_sharpness", "点击")
            showSharpnessOrder()
        }
        binding.autoPlayVideoLayout.setOnNeedLoginClick {
            binding.autoPlayVideoSwitch.toggle()
        }
        binding.actBrowseFullscreen.setOnNeedLoginClick {
            binding.actBrowseFullscreenSwitch.toggle()
        }
        binding.browseOrderLayout.setOnNeedLoginClick {
            showBrowserOrder()
        }
        binding.actBrowseRepostfast.setOnNeedLoginClick {
            binding.actBrowseRepostfastSwitch.toggle()
        }
        binding.actBrowseSlide.setOnNeedLoginClick {
            binding.actBrowseSlideSwitch.toggle()
        }
    }

    /**
     * The dialog items are built from Sharpness.values() in declaration order. A tapped position
     * is therefore the matching ordinal, and fromInt(position) returns the chosen constant.
     */
    private fun showSharpnessOrder() {
        EasyDialog.Builder<Any?>(me)
                .items(Sharpness.values().map { it.Desc(me)})
                .itemsCallback { _, _, position, _ ->
                    val selectedSharpness =  Sharpness.fromInt(position)
                    binding.videoQualityDesc.text = selectedSharpness.Desc(me)
                    WlogAgent.storeWLogForAct("5400", WlogAgent.getBaseExtString().append("sharpness:").append(selectedSharpness.name).append("|").toString())
                    UmengAgent.onEvent(me, "browse_setting_sharpness", selectedSharpness.name)
                    // Saving the ordinal means that reordering the enum constants would change
                    // what already-stored values mean.
                    Setting.getInstance().saveInt("INT_VIDEO_SHARPNESS", selectedSharpness.ordinal)
                }.show()
    }

    /**
     * Item 0 is order_up (forward) and item 1 is order_down (reverse), which matches the label
     * choice in initData.
     */
    private fun showBrowserOrder() {
        EasyDialog.Builder<Any?>(me)
                .items(getString(R.string.order_up), getString(R.string.order_down))
                .bottomSheetMode()
                .itemsCallback { _, _, position, _ ->
                    if (position == 0) {
                        binding.browseOrderTitle.text = Res.getString(R.string.order_up)
                    } else {
                        binding.browseOrderTitle.text = Res.getString(R.string.order_down)
                    }
                    UmengAgent.onEvent(me, "browse_setting_order", if(position == 0) "顺序浏览" else "逆序浏览")
                    // Position 1 saves true and sets the in-memory flag, so the posted
                    // ReverseOrderEvent always carries the value just chosen.
                    Setting.getInstance().saveBoolean("key_order_browser", position == 1)
                    WApplication.mReverseOrder = position == 1
                    EventBus.getDefault().post(Events.ReverseOrderEvent(WApplication.mReverseOrder))
                }
                .showListener(OnSkinDialogShowListener())
                .show()
    }

    /**
     * Declaration order matters: both the stored ordinal and the dialog positions index into
     * values().
     */
    enum class Sharpness() {
        Low,
        Middle,
        High,
        Auto;

        companion object {
            @JvmStatic
            fun fromInt(index:Int):Sharpness{
                return if(index == -1){
                    Middle
                }else{
                    values()[index]
                }
            }

            @JvmStatic
            fun Sharpness.toSharpnessIndex(): Int {
                return when (this) {
                    Sharpness.Low -> 360
                    Sharpness.Middle -> 480
                    else -> 720
                }
            }

            /**
             * Auto reaches the else branch and gets the auto label. This function supplies both
             * the summary text and the dialog item labels.
             */
            fun Sharpness.Desc(context: Context) : String {
                return  when(this){
                    Sharpness.Low -> {
                        context.getString(R.string.video_sharpness_ld)
                    }
                    Sharpness.Middle -> {
                        context.getString(R.string.video_sharpness_sd)
                    }
                    Sharpness.High -> {
                        context.getString(R.string.video_sharpness_hd)
                    }
                    else -> {
                        context.getString(R.string.video_sharpness_auto)
                    }
                }
            }
        }
    }
}
