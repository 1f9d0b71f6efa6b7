/*
 * Shows posts near the user, filtered by a sex value taken from the signed-in account. onCreate
 * builds the view, picks that sex value, then runs the location-permission flow. A granted
 * permission leads to initPermission, whose location callback fills lat and lon and builds the
 * list fragment once. Refusal or a failed fix builds the fragment with (0.0, 0.0) after a toast,
 * and that pair also means "no location yet" to onResume and initPermission. The filter menu does
 * not touch the fragment directly; it posts a sex filter event on the EventBus.
 */
package com.vellefen.international.activity

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityNearbyBinding
import com.vellefen.international.action.SEX
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.api.logErrorJson
import com.vellefen.international.manager.ManagerFactory
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.SeaDialogAdapter
import com.vellefen.international.ui.cardlistfragmentv3.CardlistFragmentV3Fragment
import com.vellefen.international.ui.locationhelper.ILocation
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.Res
import com.vellefen.international.other.EventKotlin
import de.greenrobot.event.EventBus
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
open class NearbyActivity : BaseFragmentActivity() {

    private lateinit var binding: ActivityNearbyBinding
    /**
     * lat and lon stay at 0.0 until a fix arrives, and only both being 0.0 is read as having no
     * location.
     */
    private var lat: Double = 0.0
    private var lon: Double = 0.0
    /**
     * Stays null until the first call of initViewAfterLocation; once set, it blocks any further
     * fragment creation.
     */
    private var nearbyWeiboFragment: CardlistFragmentV3Fragment? = null
    /**
     * Created together with the activity instance, before onCreate runs. It is stopped after the
     * first nonzero fix and again in onDestroy.
     */
    private var mLocationClient = ManagerFactory.getManager(ILocation::class.java).apply {
        enableLeadUserGPS()
    }
    private var sex = SEX.ALL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNearbyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        initData()
        triggerPermission()
    }

    /**
     * 触发权限
     */
    private fun triggerPermission() {
        // When both location permissions are already held, the explanation dialog and the
        // dispatcher check are skipped and location starts at once.
        if (PermissionUtils.hasSelfPermissions(me, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            initPermission()
            return
        }
        // 之前已拒绝且不再提示时，直接按无定位展示
        if (PermissionUtils.shouldShowRequestPermissionRationale(me, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .not() && Setting.getInstance().loadBoolean("BOOL_PERMISSION_NEARBY_DENY")
        ) {
            showWithoutLocationPermission()
            return
        }
        // Because the dialog cannot be cancelled, the flow always ends in either the system
        // permission request or the list without a location.
        EasyDialog.Builder(me)
                .content(R.string.permission_request_nearby)
                .positiveText(R.string.dialog_got_it)
                .negativeText(R.string.dialog_next_time)
                .onPositive { _, _ ->
                    // 申请权限
                    NearbyActivityPermissionsDispatcher.initPermissionWithCheck(this)
                }.onNegative { _, _ ->
                    // 不在询问
                    Setting.getInstance().saveBoolean("BOOL_PERMISSION_NEARBY_DENY", true)
                    showWithoutLocationPermission()
                }.cancelable(false)
                .show()
    }

    override fun onResume() {
        super.onResume()
        // 尚未获取到位置且已有权限时重新定位
        if (lat == 0.0 && lon == 0.0 && mLocationClient.hasLocationPermission()) {
            // A new attempt here does not rebuild an existing fragment, since
            // initViewAfterLocation returns early once the fragment is set.
            mLocationClient.startLocation()
        }
    }

    override fun initView() {
        super.initView()
        binding.actCoordinator.setStatusBarBackgroundColor(Res.getColor(R.color.colorPrimaryDark))
        setUpToolbar(getString(R.string.nearby))
    }

    override fun initData() {
        super.initData()
        // A null account, user or gender gives SEX.ALL, gender "f" gives SEX.MAN, and any other
        // value gives SEX.WOMAN. The filter dialog never changes this field afterwards.
        sex = when (AccountsStore.curAccount?.user?.gender) {
            null -> SEX.ALL
            "f" -> SEX.MAN
            else -> SEX.WOMAN
        }
    }

    private fun initViewAfterLocation() {
        // Only the first call creates the fragment. If it was built with (0.0, 0.0), a later fix
        // reaching this method does not replace it.
        if (nearbyWeiboFragment != null) {
            return
        }
        nearbyWeiboFragment = CardlistFragmentV3Fragment.newNearbyWeiboFragment(lat, lon, sex)

        // commitAllowingStateLoss lets the transaction run without throwing even when it comes
        // from a callback after the activity state was saved.
        supportFragmentManager.beginTransaction().replace(R.id.act_nearby_layout, nearbyWeiboFragment!!).commitAllowingStateLoss()
    }

    /**
     * Resets the coordinates to (0.0, 0.0) so the fragment is created with no position. Callers
     * pass a specific message only for the GPS-off case.
     */
    private fun showWithoutLocationPermission(message: String = getString(R.string.location_fail)) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        lat = 0.0
        lon = 0.0
        initViewAfterLocation()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_nearby, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returning true marks the filter item as handled, and every other item falls through to the
     * base class.
     */
    override fun onOptionsItemSelected(item: MenuItem?) = when (item?.itemId) {
        R.id.nearby_action_filter -> {
            showFilter(item)
            true
        }
        else -> super.onOptionsItemSelected(item)
    }


    private fun showFilter(item: MenuItem?) {
        // Each choice posts a NearbyChildSexFilterEvent on the default EventBus to whatever
        // subscribers are registered. The activity's own sex field and fragment reference stay
        // unchanged.
        EasyDialog.Builder(me)
                .adapterSimple(SeaDialogAdapter.getNearby()) { dialog, view, position, data ->
                    when (data.id) {
                        R.id.more_nearby_all -> {
                            EventBus.getDefault().post(SEX.ALL.let {
                                EventKotlin.NearbyChildSexFilterEvent(it)
                            })
                        }
                        R.id.more_nearby_man -> {
                            EventBus.getDefault().post(SEX.MAN.let {
                                EventKotlin.NearbyChildSexFilterEvent(it)
                            })
                        }
                        R.id.more_nearby_woman -> {
                            EventBus.getDefault().post(SEX.WOMAN.let {
                                EventKotlin.NearbyChildSexFilterEvent(it)
                            })
                        }

                        else -> Unit
                    }

                }.bottomSheetMode()
                .show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Lets the dispatcher call initPermission when the location permissions were granted, or
        // onLocationDenied when they were not.
        NearbyActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    protected fun initPermission() {
        // Every fix handed to this callback overwrites lat and lon before it is checked.
        mLocationClient.initLocation { latitude, longitude ->
            lat = latitude
            lon = longitude

            // google渠道获取地理位置获取情况
            if (ActivityUtils.getChannel() == "90001_90098") {
                val success = lat != 0.0 && lon != 0.0
                var params = hashMapOf("location" to "$lat-$lon", "successGetLocation" to success.toString())
                logErrorJson("locationApi", params, "google渠道获取地理位置数据 $success")
            }

            // Only the exact pair (0.0, 0.0) counts as a failure, so a fix such as (31.2, 0.0)
            // goes on to build the list with those values.
            if (lat == 0.0 && lon == 0.0) {
                //无法获取到位置
                //需要判断GPS是否开启
                val locationManager = me.getSystemService(Context.LOCATION_SERVICE) as LocationManager

                // With GPS enabled, the generic failure toast is shown; otherwise the toast asks
                // for GPS to be turned on. In both cases the list is built without a position.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showWithoutLocationPermission()
                } else {
                    //GPS没有打开
                    showWithoutLocationPermission(getString(R.string.need_gps_open))
                }
            } else {
                // Updates stop after the first usable fix, and the fragment is then built with
                // these coordinates.
                mLocationClient.stopLocationOnDestory()
                initViewAfterLocation()
            }
        }
    }

    @OnShowRationale(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    fun explainWhy(request: PermissionRequest) {
        // The explanation dialog was already accepted, so the system prompt is shown directly.
        request.proceed()
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    fun onLocationDenied() {
        // The saved flag lets the next visit skip the dialog once the system stops asking for a
        // rationale.
        Setting.getInstance().saveBoolean("BOOL_PERMISSION_NEARBY_DENY", true)
        showWithoutLocationPermission()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the location client's work together with the activity, matching the call made after
        // a usable fix.
        mLocationClient.stopLocationOnDestory()
    }

}
