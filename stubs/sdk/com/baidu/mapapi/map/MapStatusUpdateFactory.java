/*
 * Stand-in for the Baidu map SDK's MapStatusUpdateFactory, compiled with the app. Wraps a status
 * in an update; no rendering.
 */
package com.baidu.mapapi.map;

/** Makes MapStatusUpdates. */
public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
