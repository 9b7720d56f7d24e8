/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate, compiled with the app. Holds the status a
 * BaiduMap moves to; nothing is animated.
 */
package com.baidu.mapapi.map;

/** A change of map status, made by MapStatusUpdateFactory. */
public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
