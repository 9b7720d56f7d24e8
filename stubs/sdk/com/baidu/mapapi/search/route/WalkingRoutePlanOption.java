/*
 * Stand-in for the Baidu search SDK's WalkingRoutePlanOption, compiled with the app. Plain request
 * holder for RoutePlanSearch.walkingSearch.
 */
package com.baidu.mapapi.search.route;

/** A walking route request: from and to. */
public class WalkingRoutePlanOption {
    PlanNode from;
    PlanNode to;

    public WalkingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public WalkingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }
}
