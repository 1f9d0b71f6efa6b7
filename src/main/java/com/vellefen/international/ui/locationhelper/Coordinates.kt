/*
 * Shifts a mainland-China point back by an offset computed in offset(). The offset comes from two
 * polynomial-plus-sine series in transformLat and transformLon. Both series are evaluated on the
 * point's distance from longitude 105 and latitude 35, and the result is scaled from series units
 * into degrees.
 */
package com.vellefen.international.ui.locationhelper

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

private const val A = 6378245.0
private const val EE = 0.00669342162296594323

/**
 * Converts a GCJ-02 position (what the AMap client reports inside mainland China) to WGS-84, the
 * coordinates the app's servers take. Outside China both systems agree and the point is returned as
 * it is. Returns [latitude, longitude].
 */
fun gcj2WCPoint(latitude: Double, longitude: Double): DoubleArray {
    // Example: longitude 2.35, latitude 48.85 is below 72.004 in longitude and comes back
    // unchanged.
    if (outOfChina(latitude, longitude)) return doubleArrayOf(latitude, longitude)
    val offset = offset(latitude, longitude)
    // The offset is evaluated at the given point itself and then subtracted from each coordinate.
    return doubleArrayOf(latitude - offset[0], longitude - offset[1])
}

private fun outOfChina(lat: Double, lon: Double): Boolean =
    lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271

/**
 * Returns [dLat, dLon], both in degrees.
 */
private fun offset(lat: Double, lon: Double): DoubleArray {
    var dLat = transformLat(lon - 105.0, lat - 35.0)
    var dLon = transformLon(lon - 105.0, lat - 35.0)
    val radLat = lat / 180.0 * Math.PI
    var magic = sin(radLat)
    magic = 1 - EE * magic * magic
    val sqrtMagic = sqrt(magic)
    // A*(1-EE)/(magic*sqrtMagic) is the north-south radius of curvature at this latitude; dividing
    // by it times π/180 turns the series value into degrees of latitude.
    dLat = dLat * 180.0 / (A * (1 - EE) / (magic * sqrtMagic) * Math.PI)
    // The east-west step divides by the parallel's radius, A/sqrtMagic times cos(radLat), so the
    // same series value gives a larger dLon at higher latitudes.
    dLon = dLon * 180.0 / (A / sqrtMagic * cos(radLat) * Math.PI)
    return doubleArrayOf(dLat, dLon)
}

private fun transformLat(x: Double, y: Double): Double {
    var ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
    ret += (20.0 * sin(6.0 * x * Math.PI) + 20.0 * sin(2.0 * x * Math.PI)) * 2.0 / 3.0
    ret += (20.0 * sin(y * Math.PI) + 40.0 * sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
    ret += (160.0 * sin(y / 12.0 * Math.PI) + 320 * sin(y * Math.PI / 30.0)) * 2.0 / 3.0
    return ret
}

private fun transformLon(x: Double, y: Double): Double {
    var ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x))
    ret += (20.0 * sin(6.0 * x * Math.PI) + 20.0 * sin(2.0 * x * Math.PI)) * 2.0 / 3.0
    ret += (20.0 * sin(x * Math.PI) + 40.0 * sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
    ret += (150.0 * sin(x / 12.0 * Math.PI) + 300.0 * sin(x / 30.0 * Math.PI)) * 2.0 / 3.0
    return ret
}
