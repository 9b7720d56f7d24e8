/*
 * Stand-in for the Baidu search SDK's GeoCodeResult, compiled with the app. Only the type the
 * geocoder listener names: the GeoCoder stand-in does reverse geocoding only and never makes one.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** The answer to a forward geocoding request (never delivered here). */
public class GeoCodeResult extends SearchResult {
    GeoCodeResult() {
        super(ERRORNO.RESULT_NOT_FOUND);
    }
}
