/*
 * Stand-in for the Baidu search SDK's TransitRouteResult, compiled with the app. Only the type the
 * route listener names: the RoutePlanSearch stand-in plans walking routes only and never makes one.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** The answer to a transit route request (never delivered here). */
public class TransitRouteResult extends SearchResult {
    TransitRouteResult() {
        super(ERRORNO.RESULT_NOT_FOUND);
    }
}
