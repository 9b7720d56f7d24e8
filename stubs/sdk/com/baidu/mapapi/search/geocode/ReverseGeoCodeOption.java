/*
 * Stand-in for the Baidu search SDK's ReverseGeoCodeOption, compiled with the app. Plain request
 * holder for GeoCoder.reverseGeoCode.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/** A reverse geocoding request: the point to describe. */
public class ReverseGeoCodeOption {
    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
