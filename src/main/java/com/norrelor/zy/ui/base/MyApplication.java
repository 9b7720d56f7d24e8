/*
 * Holds a static handle to the application object and a last known latitude and longitude that
 * callers set and read. At start-up it stores the screen's pixel width and height, and the status
 * bar height when the platform defines one, in DataSingle.
 */
package com.norrelor.zy.ui.base;

import android.app.Application;
import android.util.DisplayMetrics;

import com.norrelor.zy.utils.DataSingle;

/**
 * The application: keeps the last known position and stores the screen size that the dialogs
 * read from DataSingle.
 */
public class MyApplication extends Application {
    /**
     * Null until onCreate runs; after that it points to the single application object.
     */
    private static MyApplication instances;
    /**
     * Both stay 0.0 until a setter is called; nothing in this class updates them.
     */
    private double lat;
    private double lng;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstances already works for anything the rest of onCreate triggers.
        instances = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        DataSingle.getInstance().PhoneW = metrics.widthPixels;
        DataSingle.getInstance().PhoneH = metrics.heightPixels;
        // Looks up the platform's status_bar_height dimension by name. If the id is 0 (not found),
        // StatusBarH is left unchanged.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            DataSingle.getInstance().StatusBarH = getResources().getDimensionPixelSize(id);
        }
    }

    public static MyApplication getInstances() {
        return instances;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
