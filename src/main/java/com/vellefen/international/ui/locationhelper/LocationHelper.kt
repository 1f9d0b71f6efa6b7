package com.vellefen.international.ui.locationhelper

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.vellefen.draft.UploadListener
import com.vellefen.international.model.vellefen.draft.VellefenException
import com.vellefen.international.utility.LogUtil
import com.vellefen.international.utility.ParamsUtil
import com.weibo.sdk.android.api.VellefenRetrofitAPI
import permissions.dispatcher.PermissionUtils

/**
 * Location helpers: the location client the app uses, the one-time GPS upload of a signed-in user,
 * and the ways to the system's location and app settings.
 */
object LocationHelper {

    /**
     * A location client of the caller's own: LocationGaode binds the callback of its first
     * initLocation for good, so one shared client would answer only the first screen that asked.
     */
    @JvmStatic
    fun getLocationInstance(): ILocation = LocationGaode()

    /**
     * Sends the user's position to the server once; the success is remembered per user
     * ("<uid>_upload_gps"), so MainFragmentActivity does not locate again for this user.
     */
    @JvmStatic
    fun upLoadGps(latitude: Double, longitude: Double) {
        val uid = AccountsStore.getCurUserId()
        val params = ParamsUtil.getInternationParams()
        params["uid"] = uid
        params["lat"] = latitude.toString()
        params["lon"] = longitude.toString()
        VellefenRetrofitAPI.getInternationalService().uploadGps(params, object : UploadListener() {
            override fun uploadSuccess(response: String?, id: Any?) {
                Setting.getInstance().saveBoolean("${uid}_upload_gps", true)
            }

            override fun uploadFail(e: VellefenException?) {
                LogUtil.d("upload gps failed: ${e?.message}")
            }
        })
    }

    /**
     * Whether the GPS provider is on.
     */
    @JvmStatic
    fun GPSProvide(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Leads the user to the system switch for location services.
     */
    @JvmStatic
    fun GPSLead(context: Context) {
        start(context, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    /**
     * The way out of "no location": without the permission the app's settings (where it is
     * granted), otherwise the system's location switch.
     */
    @JvmStatic
    fun openLocationSetting(context: Context) {
        val granted = PermissionUtils.hasSelfPermissions(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        if (granted) GPSLead(context) else openAppSetting(context)
    }

    /**
     * The system page of this app, where its permissions are granted.
     */
    @JvmStatic
    fun openAppSetting(context: Context) {
        start(
            context,
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        )
    }

    private fun start(context: Context, intent: Intent) {
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            LogUtil.d("no settings screen for ${intent.action}")
        }
    }
}
