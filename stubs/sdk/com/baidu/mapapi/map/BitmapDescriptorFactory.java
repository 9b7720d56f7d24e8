/*
 * Stand-in for the Baidu map SDK's BitmapDescriptorFactory, compiled with the app. Decodes
 * resources with BitmapFactory from the application context (the process's Application, else the one
 * kept by the latest MapView); no map rendering.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** Makes BitmapDescriptors. */
public class BitmapDescriptorFactory {
    static Context appContext;

    /** Keeps the application context of the latest MapView. */
    static void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    /** Decodes a drawable resource; a non-bitmap drawable is drawn into a bitmap instead. */
    public static BitmapDescriptor fromResource(int resId) {
        Resources res = context().getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
        if (bitmap == null) {
            Drawable drawable = res.getDrawable(resId, null);
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
        }
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }

    /** The process's Application if there is one (fresh in every Robolectric test), else the kept one. */
    private static Context context() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (Exception ignored) {
            // fall back on the kept context
        }
        if (appContext == null) {
            throw new IllegalStateException("no Context yet: create a MapView first");
        }
        return appContext;
    }
}
