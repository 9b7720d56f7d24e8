/*
 * Stand-in for the Baidu map SDK's OverlayOptions, compiled with the app. Describes an overlay that
 * BaiduMap keeps in its list; nothing is drawn.
 */
package com.baidu.mapapi.map;

/** What BaiduMap.addOverlay takes: MarkerOptions or PolylineOptions. */
public abstract class OverlayOptions {
    OverlayOptions() {
    }

    /** Makes the overlay this describes. */
    abstract Overlay createOverlay();
}
