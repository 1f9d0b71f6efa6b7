// Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves: the listener
// LocationGaode passes to AMapLocationClient. Written from the app's calls only.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
