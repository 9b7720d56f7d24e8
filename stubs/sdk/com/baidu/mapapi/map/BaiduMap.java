/*
 * Stand-in for the Baidu map SDK's BaiduMap, compiled with the app. No rendering and no touches: it
 * keeps the map's state (type, location layer, map status, overlays, listeners), moves the status at
 * once on animateMapStatus and then calls the status listener on the main looper, and lets the host
 * or a test tap a marker through performMarkerClick.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** The map held by a MapView. */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private MapStatus mapStatus = new MapStatus(new LatLng(0, 0), 12f);
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener mapStatusChangeListener;

    /** Called when a marker is tapped; true means the tap was handled. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Called around each change of the map status. */
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    BaiduMap() {
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.mapStatusChangeListener = listener;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        animateMapStatus(update, 300);
    }

    /**
     * Moves to the update's status now (unset target or zoom keep the current ones), then posts
     * onMapStatusChangeStart, onMapStatusChange and onMapStatusChangeFinish to the main looper.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        if (update == null || update.status == null) {
            return;
        }
        MapStatus to = update.status;
        mapStatus = new MapStatus(to.target != null ? to.target : mapStatus.target,
                Float.isNaN(to.zoom) ? mapStatus.zoom : to.zoom);
        final MapStatus status = mapStatus;
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = mapStatusChangeListener;
                if (listener != null) {
                    listener.onMapStatusChangeStart(status);
                    listener.onMapStatusChange(status);
                    listener.onMapStatusChangeFinish(status);
                }
            }
        });
    }

    /** Removes every overlay. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
    }

    /** Adds an overlay; for MarkerOptions the result is a Marker. */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
    }

    /** Host/test hook for a tap on a marker: the listener's answer, false without one. */
    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** Test hook: the overlays now on the map, oldest first. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    /** Test hook. */
    public MyLocationData getMyLocationData() {
        return myLocationData;
    }

    /** Test hook. */
    public MyLocationConfiguration getMyLocationConfiguration() {
        return myLocationConfiguration;
    }

    /** Test hook. */
    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Test hook. */
    public int getMapType() {
        return mapType;
    }
}
