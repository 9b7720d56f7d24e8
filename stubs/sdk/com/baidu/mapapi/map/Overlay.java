/*
 * Stand-in for the Baidu map SDK's Overlay, compiled with the app. An entry in BaiduMap's overlay
 * list; nothing is drawn.
 */
package com.baidu.mapapi.map;

/** Something added to a BaiduMap. */
public abstract class Overlay {
    BaiduMap map;

    Overlay() {
    }

    /** Takes this overlay off its map. */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
