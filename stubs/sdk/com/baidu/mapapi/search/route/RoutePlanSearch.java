/*
 * Stand-in for the Baidu search SDK's RoutePlanSearch, compiled with the app. No route service or
 * network: a walking search is answered later on the main looper, to the listener set at that time,
 * with one straight walk from start to end (straight-line metres, at 1.2 m/s).
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Plans routes; here walking routes only, as straight lines. */
public class RoutePlanSearch {
    /** Walking speed in metres per second used for the duration. */
    private static final double WALKING_SPEED = 1.2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * Posts the answer to the main looper: NO_ERROR with one straight line, or RESULT_NOT_FOUND with
     * no line when the start or end point is missing. False if nothing will be answered.
     */
    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final WalkingRouteResult result = plan(option);
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetRoutePlanResultListener current = listener;
                if (!destroyed && current != null) {
                    current.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    /** Stops answering; pending answers are dropped. */
    public void destroy() {
        destroyed = true;
    }

    private static WalkingRouteResult plan(WalkingRoutePlanOption option) {
        LatLng from = option.from != null ? option.from.location : null;
        LatLng to = option.to != null ? option.to.location : null;
        if (from == null || to == null) {
            return new WalkingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND,
                    new ArrayList<WalkingRouteLine>());
        }
        double metres = DistanceUtil.getDistance(from, to);
        WalkingRouteLine line = new WalkingRouteLine((int) Math.round(metres),
                (int) Math.round(metres / WALKING_SPEED), Arrays.asList(from, to));
        return new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR, Arrays.asList(line));
    }
}
