/*
 * Stand-in for the Baidu location SDK's LocationClientOption, compiled with the app. Plain settings
 * holder: only scanSpan changes what LocationClient does; the GPS switch and the coordinate type are
 * kept, and no conversion is made (the host's fix is handed on as is).
 */
package com.baidu.location;

/** Settings for a LocationClient. */
public class LocationClientOption {
    boolean openGps;
    String coorType;
    int scanSpan;

    /** Whether GPS may be used; kept only (LocationClient always tries GPS, then network). */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Coordinate type, e.g. "bd09ll"; kept only. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Interval between fixes in ms; below 1000 means a single fix at start(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
