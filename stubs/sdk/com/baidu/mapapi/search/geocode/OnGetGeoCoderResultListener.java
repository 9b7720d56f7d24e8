/*
 * Stand-in for the Baidu search SDK's OnGetGeoCoderResultListener, compiled with the app. The
 * GeoCoder stand-in only ever calls onGetReverseGeoCodeResult, on the main looper.
 */
package com.baidu.mapapi.search.geocode;

/** Receives geocoding answers. */
public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
