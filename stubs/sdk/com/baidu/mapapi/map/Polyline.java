/*
 * Stand-in for the Baidu map SDK's Polyline, compiled with the app. Keeps its points, colour and
 * width; nothing is drawn.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;

/** A line through points on the map. */
public class Polyline extends Overlay {
    private final List<LatLng> points;
    private final int color;
    private final int width;

    Polyline(List<LatLng> points, int color, int width) {
        this.points = Collections.unmodifiableList(points);
        this.color = color;
        this.width = width;
    }

    /** Test hook. */
    public List<LatLng> getPoints() {
        return points;
    }

    /** Test hook. */
    public int getColor() {
        return color;
    }

    /** Test hook. */
    public int getWidth() {
        return width;
    }
}
