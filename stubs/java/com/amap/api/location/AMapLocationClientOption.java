// Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves: the options
// LocationGaode sets (one-shot location, battery-saving mode).
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /** Network providers only, no GPS. */
        Battery_Saving
    }

    private boolean onceLocation;
    private AMapLocationMode locationMode = AMapLocationMode.Battery_Saving;

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }
}
