/*
 * Stand-in for the Baidu location SDK's BDLocation, compiled with the app. No positioning service:
 * it only carries a fix that LocationClient read from the host's LocationManager.
 */
package com.baidu.location;

/** One location fix: latitude, longitude (degrees) and radius (accuracy in metres). */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;

    /** Makes a fix; used by LocationClient and by tests. */
    public BDLocation(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    public String toString() {
        return "BDLocation(" + latitude + ", " + longitude + ", r=" + radius + ")";
    }
}
