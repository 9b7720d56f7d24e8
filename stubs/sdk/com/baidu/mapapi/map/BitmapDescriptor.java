/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor, compiled with the app. Wraps a plain Bitmap
 * that is kept, never drawn on a map.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** A marker or location icon. */
public class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Test hook: the wrapped bitmap (may be null if the resource could not be decoded). */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
