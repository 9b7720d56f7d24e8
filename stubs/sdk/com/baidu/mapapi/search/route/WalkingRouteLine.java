/*
 * Stand-in for the Baidu search SDK's WalkingRouteLine, compiled with the app. A straight walk
 * computed locally by the RoutePlanSearch stand-in (no route service).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;

/** One walking route: length in metres, time in seconds, and its points (start first, end last). */
public class WalkingRouteLine {
    private final int distance;
    private final int duration;
    private final List<LatLng> points;

    WalkingRouteLine(int distance, int duration, List<LatLng> points) {
        this.distance = distance;
        this.duration = duration;
        this.points = Collections.unmodifiableList(points);
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    /** The route's points, start first and end last; used by the app's WalkingRouteOverlay. */
    public List<LatLng> getPoints() {
        return points;
    }
}
