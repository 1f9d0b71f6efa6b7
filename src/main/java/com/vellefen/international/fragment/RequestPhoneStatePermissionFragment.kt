/*
 * Asks for the READ_PHONE_STATE runtime permission at most once every 48 hours and reports the
 * outcome through one callback. requestPermission returns early on the first privacy-agreement
 * pass, when the permission is already held, or when the last request was too recent. Otherwise it
 * records the time, shows an explanation dialog and, on confirmation, attaches this fragment and
 * starts the PermissionsDispatcher flow. The annotated handlers then deliver true or false. The
 * setters must run before requestPermission, since the dialog and callback read them then.
 */
package com.vellefen.international.fragment

import android.Manifest

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity

import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.utility.registerColor

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.PermissionUtils
import permissions.dispatcher.RuntimePermissions

/**
 * 获取手机设备信息权限
 */
@RuntimePermissions
class RequestPhoneStatePermissionFragment : BaseFragment() {
    /**
     * Receives true only when the permission is held or granted; every other path passes false.
     * While null, outcomes are dropped.
     */
    private var callback: ((Boolean) -> Unit)? = null

    private var msgId = R.string.permission_request_login
    private var positiveId = R.string.dialog_got_it
    private var negativeId = R.string.dialog_next_time

    fun setCallback(callback: ((Boolean) -> Unit)?) {
        this.callback = callback
    }

    fun setMessage(@StringRes msgId: Int) {
        this.msgId = msgId
    }

    fun setPositive(@StringRes positiveId: Int) {
        this.positiveId = positiveId
    }

    fun setNegative(@StringRes negativeId: Int) {
        this.negativeId = negativeId
    }


    fun requestPermission(activity: FragmentActivity, firstTimeAgree2Privacy:Boolean) {
        if(firstTimeAgree2Privacy){
            callback?.invoke(false)
            // Stamping the time here starts the 48-hour wait, so the next call will not prompt
            // yet.
            Setting.getInstance().saveLong("LONG_LAST_PERMISSION_DEVICE", System.currentTimeMillis())
            return
        }
        registerColor()


        if (PermissionUtils.hasSelfPermissions(activity, Manifest.permission.READ_PHONE_STATE)) {
            callback?.invoke(true)
            return
        }

        PermissionUtils.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)
        // 距上次请求不足48小时则不再请求
        val lastTime = Setting.getInstance().loadLong("LONG_LAST_PERMISSION_DEVICE")
        // 48 hours is 172,800,000 ms, which fits in an Int. Example: a request 10 hours ago gives
        // false, so no prompt is shown.
        val shouldGrant: Boolean = System.currentTimeMillis() - lastTime >= 1000 * 3600 * 48

        if (!shouldGrant) {
            callback?.invoke(false)
            return
        }

        // The time is stamped before the dialog appears, so choosing the negative button also
        // restarts the 48-hour wait.
        Setting.getInstance().saveLong("LONG_LAST_PERMISSION_DEVICE", System.currentTimeMillis())

        EasyDialog.Builder(activity)
            .content(msgId)
            .positiveText(positiveId)
            .negativeText(negativeId)
            .onPositive { _, _ ->
                activity.supportFragmentManager.beginTransaction().add(this, "RequestPhoneStatePermissionFragment").commitNowAllowingStateLoss()
                // The synchronous commit just above attaches the fragment before the permission
                // request is issued through it.
                initPermissionWithCheck()
            }
            .onNegative { _, _ ->
                callback?.invoke(false)
            }
            .cancelable(false)
            .show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to generated function
        onRequestPermissionsResult(requestCode, grantResults)
    }

    @NeedsPermission(value = [Manifest.permission.READ_PHONE_STATE])
    fun initPermission() {
        callback?.invoke(true)
    }


    @OnPermissionDenied(value = [Manifest.permission.READ_PHONE_STATE])
    fun showDeniedForStorage() {
        callback?.invoke(false)
    }

    @OnNeverAskAgain(value = [Manifest.permission.READ_PHONE_STATE])
    fun openSetting() {
        // With Long.MAX_VALUE stored, now minus lastTime is negative, so the 48-hour check never
        // passes again and no further prompts appear.
        Setting.getInstance().saveLong("LONG_LAST_PERMISSION_DEVICE", Long.MAX_VALUE)
        callback?.invoke(false)
    }

}
