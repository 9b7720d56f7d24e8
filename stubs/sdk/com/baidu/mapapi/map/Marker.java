/*
 * Stand-in for the Baidu map SDK's Marker, compiled with the app. Keeps its position, icon, title
 * and extra info; nothing is drawn and no touch reaches it (see BaiduMap.performMarkerClick).
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/** A point marker on the map. */
public class Marker extends Overlay {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private Bundle extraInfo;

    Marker(LatLng position, BitmapDescriptor icon, String title) {
        this.position = position;
        this.icon = icon;
        this.title = title;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    /** Test hook. */
    public Bundle getExtraInfo() {
        return extraInfo;
    }

    /** Test hook. */
    public LatLng getPosition() {
        return position;
    }

    /** Test hook. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Test hook. */
    public String getTitle() {
        return title;
    }
}
