/*
 * Stand-in for the Baidu map SDK's TextureMapView, compiled with the app. The same plain view as the
 * MapView stand-in (blank surface and logo children, one BaiduMap, no rendering).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

/** A map view drawn on a texture in the real SDK; here the same as MapView. */
public class TextureMapView extends MapView {
    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
