/*
 * Stand-in for the Baidu map SDK's MyLocationConfiguration, compiled with the app. Plain value kept
 * by BaiduMap; no location layer is drawn.
 */
package com.baidu.mapapi.map;

/** How the user's position is shown. */
public class MyLocationConfiguration {
    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    /** How the map follows the user; kept only. */
    public enum LocationMode {
        NORMAL
    }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection,
            BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
