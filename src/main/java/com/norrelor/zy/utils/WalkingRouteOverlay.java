package com.norrelor.zy.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one walking route on a BaiduMap: a start marker, a terminal marker and a line through the
 * route's points. Subclasses choose the icons and the line colour.
 */
public class WalkingRouteOverlay implements BaiduMap.OnMarkerClickListener {
    private static final int DEFAULT_LINE_COLOR = 0xAA3A86FF;
    private static final int LINE_WIDTH = 10;

    protected final BaiduMap baiduMap;
    private final List<Overlay> overlays = new ArrayList<>();
    private WalkingRouteLine routeLine;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /** The route addToMap draws. */
    public void setData(WalkingRouteLine line) {
        this.routeLine = line;
    }

    /** Replaces what this overlay drew before with the current route's markers and line. */
    public void addToMap() {
        removeFromMap();
        if (baiduMap == null || routeLine == null || routeLine.getPoints().isEmpty()) {
            return;
        }
        List<LatLng> points = routeLine.getPoints();
        overlays.add(baiduMap.addOverlay(new MarkerOptions()
                .position(points.get(0)).icon(getStartMarker())));
        overlays.add(baiduMap.addOverlay(new MarkerOptions()
                .position(points.get(points.size() - 1)).icon(getTerminalMarker())));
        if (points.size() >= 2) {
            overlays.add(baiduMap.addOverlay(new PolylineOptions()
                    .points(points).color(getLineColor()).width(LINE_WIDTH)));
        }
    }

    /** Takes this overlay's markers and line off the map. */
    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }

    /** Centres the map on the route with a zoom at which the whole route fits (about 500 dp wide). */
    public void zoomToSpan() {
        if (baiduMap == null || routeLine == null || routeLine.getPoints().isEmpty()) {
            return;
        }
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng p : routeLine.getPoints()) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        LatLng centre = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
        double span = DistanceUtil.getDistance(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
        // Web-map scale: 156543 m per pixel at zoom 0 on the equator, halving with each level.
        double fit = 156543.03 * Math.cos(Math.toRadians(centre.latitude)) * 500 / (span * 1.2);
        float zoom = span < 1 ? 19f
                : (float) Math.max(3, Math.min(19, Math.floor(Math.log(fit) / Math.log(2))));
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(centre).zoom(zoom).build()));
    }

    /** True when the tapped marker is one of this overlay's. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return marker != null && overlays.contains(marker);
    }

    /** Icon of the start marker; none in the base. */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /** Icon of the terminal marker; none in the base. */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    /** Icon of intermediate step markers (a straight route has none); none in the base. */
    public BitmapDescriptor getNoteMarker() {
        return null;
    }

    /** Colour of the route line (ARGB). */
    public int getLineColor() {
        return DEFAULT_LINE_COLOR;
    }
}
