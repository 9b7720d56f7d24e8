/*
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult, compiled with the app. Holds the
 * address the GeoCoder stand-in writes from the coordinates (no geocoding service).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** The answer to a reverse geocoding request. */
public class ReverseGeoCodeResult extends SearchResult {
    private final String address;

    ReverseGeoCodeResult(ERRORNO error, String address) {
        super(error);
        this.address = address;
    }

    /** A plain text made from the coordinates; null on error. */
    public String getAddress() {
        return address;
    }
}
