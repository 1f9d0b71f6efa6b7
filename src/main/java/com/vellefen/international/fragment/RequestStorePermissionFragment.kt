/*
 * Checks storage read and write permission and reports the result through callback. If both
 * permissions are already held, the answer is true at once. Otherwise a prompt that cannot be
 * cancelled is shown. On confirm, the fragment attaches itself to the activity and asks through
 * the generated PermissionsDispatcher, which routes the outcome to one of the three annotated
 * methods. callback must be set before requestPermission is called.
 */
package com.vellefen.international.fragment

import android.Manifest.permission
import androidx.fragment.app.FragmentActivity
import com.sina.weibocare.R
import com.vellefen.international.ui.locationhelper.LocationHelper
import com.vellefen.international.utility.registerColor
import com.vellefen.international.wbdialog.WeiboDialog
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.PermissionUtils
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class RequestStorePermissionFragment: BaseFragment() {

    /**
     * Receives true when both permissions are held, and false on decline or denial; while it is
     * null, results are dropped.
     */
    var callback : ((Boolean) -> Unit)? = null
    fun requestPermission(activity: FragmentActivity){
        registerColor()
        // Both permissions must be held to skip the prompt.
        if (PermissionUtils.hasSelfPermissions(activity, permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE)) {
            callback?.invoke(true)
            return
        }
        WeiboDialog.Builder.createPromptDialog(activity, object : WeiboDialog.OnDialogClickListener {
            override fun onClick(confirmed: Boolean, isChecked: Boolean, isMulti: Boolean) {
                if(confirmed){
                    // The synchronous commit attaches the fragment before the permission request,
                    // which needs a host; allowing state loss avoids a throw after the activity
                    // has saved its state.
                    activity.supportFragmentManager.beginTransaction().add(this@RequestStorePermissionFragment, "RequestStorePermissionFragment").commitNowAllowingStateLoss()
                    RequestStorePermissionFragmentPermissionsDispatcher.initPermissionWithCheck(this@RequestStorePermissionFragment)
                }else{
                    callback?.invoke(false)
                }
            }
        }).setButton2Text(activity.resources.getString(R.string.dialog_cancel_think))
                .setButton1Text(activity.resources.getString(R.string.dialog_got_it))
                .setContentText(activity.resources.getString(R.string.permission_request_logo))
                .setContextCenter(true)
                .setCancelable(false)
                .show()
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the generated dispatcher, which calls the matching annotated method.
        RequestStorePermissionFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults)
    }


    /**
     * Reached once both permissions are granted.
     */
    @NeedsPermission(permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE)
    fun initPermission() {
        callback?.invoke(true)
    }

    /**
     * Reached when the user denies the request this time.
     */
    @OnPermissionDenied(permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE)
    fun showDeniedForStorage() {
        callback?.invoke(false)
    }

    /**
     * Reached when the user has chosen never to be asked again; the settings page opens only if
     * the fragment is still attached, and false is reported at once rather than after returning
     * from settings.
     */
    @OnNeverAskAgain(permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE)
    fun openSetting(){
        activity?.let {
            LocationHelper.openAppSetting(it)
        }
        callback?.invoke(false)
    }
}
