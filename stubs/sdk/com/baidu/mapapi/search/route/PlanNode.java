/*
 * Stand-in for the Baidu search SDK's PlanNode, compiled with the app. Plain value: a route's start
 * or end point.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

/** A point a route starts or ends at. */
public class PlanNode {
    final LatLng location;

    private PlanNode(LatLng location) {
        this.location = location;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location);
    }
}
