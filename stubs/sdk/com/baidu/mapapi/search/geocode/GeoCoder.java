/*
 * Stand-in for the Baidu search SDK's GeoCoder, compiled with the app. No geocoding service or
 * network: a reverse geocode is answered later on the main looper, to the listener set at that time,
 * with an address written from the coordinates, e.g. "北纬22.54320 东经114.05790 附近".
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

/** Turns points into address texts. */
public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Posts the answer to the main looper: NO_ERROR with the coordinate text, or RESULT_NOT_FOUND
     * when no location was given. False if nothing will be answered.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null) {
            return false;
        }
        LatLng p = option.location;
        final ReverseGeoCodeResult result = p == null
                ? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                : new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, String.format(Locale.US,
                "%s%.5f %s%.5f 附近", p.latitude < 0 ? "南纬" : "北纬", Math.abs(p.latitude),
                p.longitude < 0 ? "西经" : "东经", Math.abs(p.longitude)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener current = listener;
                if (!destroyed && current != null) {
                    current.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Stops answering; pending answers are dropped. */
    public void destroy() {
        destroyed = true;
    }
}
