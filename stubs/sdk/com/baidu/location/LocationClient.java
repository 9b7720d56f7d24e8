/*
 * Stand-in for the Baidu location SDK's LocationClient, compiled with the app. No positioning
 * service or network: while started it reads the host's last known location from Android's
 * LocationManager (GPS, else network provider; Robolectric tests set it through ShadowLocationManager)
 * and hands it as a BDLocation to every registered listener on the main looper, once at start() and
 * then every scanSpan ms when scanSpan >= 1000. Nothing is delivered after stop().
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Delivers the host's location to its listeners while started. */
public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readHostLocation();
            if (location != null) {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    /** Starts delivering: first fix posted to the main looper now, then every scanSpan ms. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(tick);
    }

    /** Stops delivering; pending fixes are dropped. */
    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    /** Test hook: whether the client is started. */
    public boolean isStarted() {
        return started;
    }

    private BDLocation readHostLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location location = null;
        try {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
        if (location == null) {
            return null;
        }
        return new BDLocation(location.getLatitude(), location.getLongitude(),
                location.hasAccuracy() ? location.getAccuracy() : 0f);
    }
}
