/*
 * Stand-in for the Baidu map SDK's MapView, compiled with the app. A plain FrameLayout, no
 * rendering and no network: child 0 is a blank surface, child 1 a blank logo view; it holds one
 * BaiduMap that keeps the map's state. Control switches and lifecycle calls are only recorded.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** A map view: a blank surface holding a BaiduMap. */
public class MapView extends FrameLayout {
    private static String customMapStylePath;

    private final BaiduMap map = new BaiduMap();
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;
    private String state = "created";

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BitmapDescriptorFactory.init(context);
        View surface = new View(context);
        surface.setBackgroundColor(0xFFEAE6DC);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(new View(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Keeps the style file path; no style is applied. */
    public static void setCustomMapStylePath(String path) {
        customMapStylePath = path;
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public void onPause() {
        state = "paused";
    }

    public void onResume() {
        state = "resumed";
    }

    public void onDestroy() {
        state = "destroyed";
    }

    /** Test hook: "created", "resumed", "paused" or "destroyed". */
    public String getLifecycleState() {
        return state;
    }

    /** Test hook. */
    public boolean isZoomControlsShown() {
        return zoomControlsShown;
    }

    /** Test hook. */
    public boolean isScaleControlShown() {
        return scaleControlShown;
    }

    /** Test hook. */
    public static String getCustomMapStylePath() {
        return customMapStylePath;
    }
}
