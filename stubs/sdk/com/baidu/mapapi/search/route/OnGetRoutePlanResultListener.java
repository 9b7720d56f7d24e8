/*
 * Stand-in for the Baidu search SDK's OnGetRoutePlanResultListener, compiled with the app. The
 * RoutePlanSearch stand-in only ever calls onGetWalkingRouteResult, on the main looper.
 */
package com.baidu.mapapi.search.route;

/** Receives route planning answers. */
public interface OnGetRoutePlanResultListener {
    void onGetWalkingRouteResult(WalkingRouteResult result);

    void onGetTransitRouteResult(TransitRouteResult result);

    void onGetMassTransitRouteResult(MassTransitRouteResult result);

    void onGetDrivingRouteResult(DrivingRouteResult result);

    void onGetIndoorRouteResult(IndoorRouteResult result);

    void onGetBikingRouteResult(BikingRouteResult result);
}
