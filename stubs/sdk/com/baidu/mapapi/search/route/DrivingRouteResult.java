/*
 * Stand-in for the Baidu search SDK's DrivingRouteResult, compiled with the app. Only the type the
 * route listener names: the RoutePlanSearch stand-in plans walking routes only and never makes one.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** The answer to a driving route request (never delivered here). */
public class DrivingRouteResult extends SearchResult {
    DrivingRouteResult() {
        super(ERRORNO.RESULT_NOT_FOUND);
    }
}
