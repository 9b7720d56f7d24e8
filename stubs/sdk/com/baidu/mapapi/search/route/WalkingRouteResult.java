/*
 * Stand-in for the Baidu search SDK's WalkingRouteResult, compiled with the app. Holds the locally
 * computed answer of RoutePlanSearch.walkingSearch (no network).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

/** The answer to a walking route request. */
public class WalkingRouteResult extends SearchResult {
    private final List<WalkingRouteLine> routeLines;

    WalkingRouteResult(ERRORNO error, List<WalkingRouteLine> routeLines) {
        super(error);
        this.routeLines = Collections.unmodifiableList(routeLines);
    }

    /** The routes found; empty on error. */
    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}
