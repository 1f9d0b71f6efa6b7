/*
 * Shows and edits a user's message push settings: three on/off switches and two three-way choices.
 * Values are first loaded from per-user local keys, then overwritten by the server's outer setting
 * when a valid one for the current user arrives; updateView clamps the values and renders them.
 * Clicks and dialogs change the fields and rebuild the accessibility descriptions. On back, every
 * value is saved locally, and only the server-side fields that differ from the fetched setting (or
 * all three, if none was fetched) are sent back.
 */
package com.vellefen.international.activity

import android.annotation.SuppressLint
import android.os.Bundle
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityMsgpushSetttingBinding
import com.zalsabex.loader.OnSkinDialogShowListener
import com.weibo.sdk.android.api.SinaRetrofitAPI
import com.weibo.sdk.android.api.WeiboAPI
import com.weibo.sdk.android.api.VellefenCallbackString
import com.vellefen.international.WApplication
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.other.MsgPullManager
import com.vellefen.international.utility.AccessibilityHelper
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.LogUtil
import com.vellefen.international.utility.setOnNeedLoginClick
import de.greenrobot.event.EventBus
import org.json.JSONObject

class MsgPushSettingActivity : SwipeActivity() {
    private lateinit var binding: ActivityMsgpushSetttingBinding
    private var msgDm = false
    /**
     * msgFans and msgNotify are indexes into msgPushList (0 all, 1 follow, 2 none), not server
     * values.
     */
    private var msgFans = 0
    private var msgNotify = 0
    private var msgStatus = true
    private var msgLike = true
    /**
     * Holds the last valid server setting; onBackPressed diffs against it so only changed fields
     * are sent.
     */
    private var mOuterSetting: PushSetting? = null
    private val msgPushList = listOf(
        R.string.msg_push_all,
        R.string.msg_push_follow,
        R.string.msg_push_none
    )

    /**
     * Read once when the activity is constructed; every local key is this id followed by a fixed
     * suffix, so each account keeps its own values.
     */
    private val userId = AccountsStore.getCurUserId().toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMsgpushSetttingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUpToolbar(getString(R.string.message_setting))
        initData()
        initView()
        initListener()
    }


    override fun initData() {
        super.initData()
        msgDm = Setting.getInstance().loadBoolean(userId + "BOOL_MSG_DM", true)
        msgStatus = Setting.getInstance().loadBoolean(userId + "BOOL_MSG_STATUS", true)
        msgFans = Setting.getInstance().loadInt(userId + "INT_MSG_FANS")
        msgNotify = Setting.getInstance().loadInt(userId + "INT_MSG_NOTIFY")
        msgLike = Setting.getInstance().loadBoolean(userId + "BOOL_MSG_LIKE", true)
        // Runs last, so the local values above are the fallback that updateView shows when the
        // request fails or returns no usable data.
        fetchSetting()
    }

    @Deprecated("接口已经废弃")
    private fun fetchSetting() {
        val params = HashMap<String, Any?>()
        // The same map object is reused under a nullable-key type so appendAuthSina and the ua
        // entry can go into it.
        val api = params as HashMap<String?, Any>
        WeiboAPI.appendAuthSina(api)
        api["ua"] = WApplication.ua
        SinaRetrofitAPI.getWeiboSinaService()
            .getPushSetting(api, object : VellefenCallbackString() {
                override fun onSuccess(str: String?, bak: Any?) {
                    if (str != null) {
                        val rootJson: JSONObject? = runCatching { JSONObject(str) }.getOrNull()
                        val dataObj: JSONObject? = rootJson?.optJSONObject("data")
                        val settingsObj: JSONObject? = dataObj?.optJSONObject("outer_setting")
                        if (settingsObj != null) {
                            //有数据的时候加载返回的,如果网络请求获取的数据存在问题,按照请求成功没有数据走
                            val outside =
                                JsonUtil.getInstance()
                                    .fromJsonSafe(settingsObj.toString(), PushSetting::class.java)
                            // A setting for another uid is ignored and falls through to the
                            // failure path, keeping the locally loaded values.
                            if (outside != null && outside.uid == AccountsStore.getCurUserId()) {
                                msgNotify = 3 - outside.flow_message //当前默认值为0 代表接收全部
                                msgDm = outside.dm == 2
                                // Same 3-minus mapping as flow_message: new_fans 3 gives index 0,
                                // and 1 gives index 2.
                                msgFans = 3 - outside.new_fans
                                mOuterSetting = outside
                                updateView()
                                return
                            }
                        }
                    }
                    LogUtil.d("获取推送设置失败")
                    updateView()
                }

                override fun onFail(e: Exception?, bak: Any?) {
                    LogUtil.d("获取推送设置失败")
                    updateView()
                }
            })
    }

    private fun updateView() {
        // Clamps both indexes to 0..2 because msgPushList has three entries and a larger index
        // would throw. For example flow_message 0 gives msgNotify 3, which becomes 2; flow_message
        // 4 gives -1, which becomes 0.
        msgNotify = if (msgNotify < 0) 0 else if (msgNotify > 2) 2 else msgNotify
        msgFans = if (msgFans < 0) 0 else if (msgFans > 2) 2 else msgFans
        binding.actMsgNotify.text = getString(msgPushList[msgNotify])
        binding.actMsgDmSwitch.isChecked = msgDm
        binding.actStatusNotifySwitch.isChecked = msgStatus
        binding.actMsgFans.text = getString(msgPushList[msgFans])
        binding.actLikeNotifySwitch.isChecked = msgLike
    }

    @SuppressLint("CheckResult")
    override fun initListener() {
        super.initListener()
        // Opening the dialog doesn't change the text yet, so this describe call reflects the old
        // choice; the dialog callback updates it again after a pick.
        binding.actMsgNotifyLayout.setOnNeedLoginClick {
            showNotifyStateSelectDialog()
            //处理无障碍
            updateContentSeeingDes()
        }
        binding.actMsgFansLayout.setOnNeedLoginClick {
            showFansPushSelectDialog()
        }
        binding.actMsgDmLayout.setOnNeedLoginClick {
            // toggle fires the switch's checked listener, which is what actually updates msgDm.
            binding.actMsgDmSwitch.toggle()
            //处理无障碍
            updateContentSeeingDes()
        }
        binding.actMsgDmSwitch.setOnCheckedChangeListener { _, isChecked ->
            msgDm = isChecked
            //处理无障碍
            updateContentSeeingDes()
        }

        binding.actStatusNotifyLayout.setOnNeedLoginClick {
            binding.actStatusNotifySwitch.toggle()
            //处理无障碍
            updateContentSeeingDes()
        }
        binding.actStatusNotifySwitch.setOnCheckedChangeListener { _, isChecked ->
            msgStatus = isChecked
            //处理无障碍
            updateContentSeeingDes()
        }
        //点赞通知开关

        binding.actLikeNotifyLayout.setOnNeedLoginClick {
            binding.actLikeNotifySwitch.toggle()
            //处理无障碍
            updateContentSeeingDes()
        }
        binding.actLikeNotifySwitch.setOnCheckedChangeListener { _, isChecked ->
            msgLike = isChecked
            //处理无障碍
            updateContentSeeingDes()
        }

        // Sets the initial descriptions from the values that are already rendered, before any
        // click happens.
        updateContentSeeingDes()
        // TalkBack state is read once here; the captured flag decides for the rest of the
        // activity's life whether the container click opens the dialog.
        updateListenerForAccessibility(AccessibilityHelper.isTalkBackEnable())
    }

    private fun showFansPushSelectDialog() {
        val list =
            arrayListOf<String?>(
                getString(R.string.msg_push_all),
                getString(R.string.msg_push_follow),
                getString(R.string.msg_push_none)
            )
        // The item order matches msgPushList, so the picked position i is stored directly as the
        // index.
        EasyDialog.Builder<String?>(me)
            .items(list)
            .bottomSheetMode()
            .itemsCallback { _, view, i, s ->
                binding.actMsgFans.text = getString(msgPushList[i])
                msgFans = i
                //处理无障碍
                updateContentSeeingDes()
            }
            .showListener(OnSkinDialogShowListener())
            .show()
    }

    private fun showNotifyStateSelectDialog() {
        val list =
            arrayListOf<String?>(
                getString(R.string.msg_push_all),
                getString(R.string.msg_push_follow),
                getString(R.string.msg_push_none)
            )
        EasyDialog.Builder<String?>(me)
            .items(list)
            .bottomSheetMode()
            .itemsCallback { _, view, i, s ->
                binding.actMsgNotify.text = getString(msgPushList[i])
                msgNotify = i
                //处理无障碍
                updateContentSeeingDes()
            }
            .showListener(OnSkinDialogShowListener())
            .show()
    }

    private fun updateContentSeeingDes() {
        // The notify row's description is title, current text and tips text, joined by full-width
        // semicolons.
        var msgNotifyState = "当前开关状态为：" + binding.actMsgNotify.text + "，点击可切换状态"
        binding.actMsgNotifyLayoutContainer.contentDescription =
            binding.actMsgNotifyTitle.text.toString() +
                    '；' + msgNotifyState + '；' + binding.actMsgNotifyTips.text.toString()

        // For switch rows the description gives the current on/off state and says a tap will
        // switch it to the opposite one.
        val msgDmState =
            "当前开关状态为：" + (if (binding.actMsgDmSwitch.isChecked) "开启" else "关闭") +
                    "，点击可" + if (binding.actMsgDmSwitch.isChecked) "关闭" else "开启"
        binding.actMsgDmLayout.contentDescription =
            binding.actMsgDmTitle.text.toString() +
                    '；' + msgDmState

        val msgFansState = "当前开关状态为：" + binding.actMsgFans.text + "，点击可切换状态"
        binding.actMsgFansLayout.contentDescription =
            binding.actMsgFansTitle.text.toString() +
                    '；' + msgFansState

        val msgStateStr =
            "当前开关状态为：" + (if (binding.actStatusNotifySwitch.isChecked) "开启" else "关闭") +
                    "，点击可" + if (binding.actStatusNotifySwitch.isChecked) "关闭" else "开启"
        binding.actStatusNotifyLayout.contentDescription =
            binding.actStatusNotifyTitle.text.toString() +
                    '；' + msgStateStr

        val likeStateStr =
            "当前开关状态为：" + (if (binding.actLikeNotifySwitch.isChecked) "开启" else "关闭") +
                    "，点击可" + if (binding.actLikeNotifySwitch.isChecked) "关闭" else "开启"
        binding.actLikeNotifyLayout.contentDescription =
            binding.actLikeNotifyTitle.text.toString() +
                    '；' + likeStateStr
    }

    //是否是无障碍模式
    private fun updateListenerForAccessibility(isAccessibility: Boolean) {

        binding.actMsgNotifyLayoutContainer.setOnNeedLoginClick {
            // The container only reacts when TalkBack was on at setup; otherwise its inner
            // layout's own click opens the dialog.
            if (isAccessibility)
                showNotifyStateSelectDialog()
        }
    }

    override fun onBackPressed() {
        // Saving happens after super.onBackPressed, using the fields as they are at that moment.
        super.onBackPressed()
        val setting = mOuterSetting
        val pushMap = HashMap<String, Any?>()
        Setting.getInstance().saveBoolean(userId + "BOOL_MSG_DM", msgDm)
        Setting.getInstance().saveBoolean(userId + "BOOL_MSG_STATUS", msgStatus)
        Setting.getInstance().saveInt(userId + "INT_MSG_FANS", msgFans)
        Setting.getInstance().saveInt(userId + "INT_MSG_NOTIFY", msgNotify)
        Setting.getInstance().saveBoolean(userId + "BOOL_MSG_LIKE", msgLike)
        // Posts the current unread count so listeners refresh after the settings change.
        EventBus.getDefault().post(EventKotlin.MsgUpdateEvent(MsgPullManager.unreadMsg))

        // Only notify, dm and fans go to the server; status and like stay local.
        when (setting) {//推送条件转换
            null -> {
                //如果公有配置为空,设置默认私有值
                pushMap["o_flow_message"] = 3 - msgNotify
                // dm on maps to 2 and off to 1, matching the dm == 2 test on fetch.
                pushMap["o_dm"] = if (msgDm) 2 else 1
                pushMap["o_new_fans"] = 3 - msgFans
            }

            else -> {
                //如果被修改了,添加私有值的修改
                if (msgNotify != 3 - setting.flow_message) {
                    pushMap["o_flow_message"] = 3 - msgNotify
                }
                if (msgDm != (setting.dm == 2)) {
                    pushMap["o_dm"] = if (msgDm) 2 else 1
                }
                if (msgFans != 3 - setting.new_fans) {
                    pushMap["o_new_fans"] = 3 - msgFans
                }
            }
        }
        // With no changed field, no request is made, so the fixed fields below are added only when
        // something is sent.
        if (pushMap.isEmpty()) return
        pushMap["app_id"] = 1007
        pushMap["can_push"] = 1
        pushMap["gdid"] = WApplication.gdid
        pushMap["is_open"] = 1

        val api = HashMap<String?, Any>()
        WeiboAPI.appendAuthSina(api)
        api["ua"] = WApplication.ua
        // Both callbacks are empty, so a failed upload isn't reported; the local copies saved
        // above remain.
        SinaRetrofitAPI.getWeiboSinaService().setPushSetting(api, pushMap, object : VellefenCallbackString() {
            override fun onSuccess(str: String?, bak: Any?) {
            }

            override fun onFail(e: Exception?, bak: Any?) {
            }
        })
    }

}
