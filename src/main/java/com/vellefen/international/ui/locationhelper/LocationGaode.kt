/*
 * Fetches the device's location once through the AMap client and hands it to a callback as a
 * latitude/longitude pair. `initLocation` builds a single `AMapLocationClient` in one-shot,
 * battery-saving mode and wires it to `InitLocationListener`. Later calls to `initLocation` only
 * restart that same client, so the callback bound on the first call is the one that keeps
 * receiving results. `stopLocationOnDestory` stops the client but keeps it, so a later
 * `startLocation` can reuse it.
 */
package com.vellefen.international.ui.locationhelper

import android.Manifest
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.vellefen.international.WApplication
import com.vellefen.international.utility.Logger
import permissions.dispatcher.PermissionUtils

class LocationGaode : ILocation {

    private var mLocationClient: AMapLocationClient? = null

    override fun hasLocationPermission(): Boolean {
        // True only when all four permissions are granted, including both storage permissions, so
        // denying any one of them gives false.
        return PermissionUtils.hasSelfPermissions(
            WApplication.cContext,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    override fun startLocation() {
        // Does nothing until `initLocation` has created the client.
        mLocationClient?.startLocation()
    }

    override fun initLocation(callback: (Double, Double) -> Unit) {
        // A second call skips building a new client and option, and its `callback` argument is not
        // registered.
        if (mLocationClient != null) {
            startLocation();
            return;
        }
        val context = WApplication.cContext
        //初始化定位
        mLocationClient = AMapLocationClient(context)
        //初始化定位参数
        val mLocationOption = AMapLocationClientOption()
        //设置为单次定位、低功耗模式
        mLocationOption.isOnceLocation = true
        // With `isOnceLocation` set, each `startLocation` call delivers one fix to the listener.
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving;
        //设置定位参数
        mLocationClient?.setLocationOption(mLocationOption)
        // The listener holds the callback for as long as the client exists.
        mLocationClient?.setLocationListener(InitLocationListener(callback))
        startLocation()
    }

    override fun stopLocationOnDestory() {
        mLocationClient?.stopLocation()
    }

    override fun enableLeadUserGPS() {
    }

    companion object {
        private class InitLocationListener(val callback: (lat: Double, lng: Double) -> Unit) : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                // A successful fix is passed through `gcj2WCPoint`, and its result is read with
                // index 0 as latitude and index 1 as longitude; a non-zero `errorCode` only logs
                // the code, the info and the whole location, and the callback is not called.
                if (location == null) return
                if (location.errorCode == 0) {
                    val points = gcj2WCPoint(location.latitude, location.longitude);
                    callback(points[0], points[1])
                } else {
                    Logger.eLog("GaotLow: aMapLocation: error ")
                    Logger.eLog("GaotLow: aMapLocation: ${location.errorCode}:${location.errorInfo}")
                    Logger.eLog("GaotLow: aMapLocation: $location")
                }
            }
        }
    }
}
