package com.vellefen.international.ui.locationhelper

import com.vellefen.international.manager.IVellefenManager

/**
 * One-shot location for the screens that need where the user is (nearby posts, place picker, the
 * main screen's GPS upload). [initLocation]'s callback gets latitude and longitude (WGS-84).
 */
interface ILocation : IVellefenManager {
    fun hasLocationPermission(): Boolean

    fun startLocation()

    fun initLocation(callback: (Double, Double) -> Unit)

    fun stopLocationOnDestory()

    fun enableLeadUserGPS()
}
