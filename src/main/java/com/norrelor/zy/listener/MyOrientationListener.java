/*
 * Turns rotation-vector or orientation sensor readings into a heading for one listener. start
 * chooses a sensor and registers this object at UI rate, and stop unregisters it; each start needs
 * a later stop, because nothing else removes the registration. Each reading is folded into 0-360
 * degrees and passed on only when it has moved at least a degree from the last value reported.
 */
package com.norrelor.zy.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Compass for the map arrow: listens to the rotation-vector sensor (or the older orientation
 * sensor where there is none) and passes the azimuth, clockwise from north in degrees 0-360,
 * whenever it turns by a degree or more.
 */
public class MyOrientationListener implements SensorEventListener {
    private final SensorManager sensorManager;
    private OnOrientationListener onOrientationListener;
    /**
     * NaN means nothing has been reported yet, so the first reading that arrives while a listener
     * is set always passes the one-degree check.
     */
    private float lastX = Float.NaN;
    /**
     * Buffers for the rotation matrix and the angles are reused, so handling an event allocates no
     * new arrays.
     */
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];

    /** Told the azimuth in degrees, 0-360. */
    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }

    public MyOrientationListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        this.onOrientationListener = onOrientationListener;
    }

    @SuppressWarnings("deprecation")
    public void start() {
        // With no sensor service, start registers nothing and stop skips the unregister.
        if (sensorManager == null) {
            return;
        }
        // The rotation vector is preferred, and the orientation sensor is tried only when the
        // rotation vector is absent. If neither exists, nothing is registered and no heading ever
        // arrives.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onSensorChanged(SensorEvent event) {
        float x;
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(rotation, event.values);
            SensorManager.getOrientation(rotation, orientation);
            // orientation[0] is the azimuth in radians, from -π to π; for example, -π/2 becomes
            // -90 degrees, which the next step folds to 270.
            x = (float) Math.toDegrees(orientation[0]);
        } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            x = event.values[0];
        } else {
            return;
        }
        // Java's % keeps the sign of a negative value, hence the added 360. For example, -90 gives
        // (-90 + 360) % 360 = 270, and 370 gives 10.
        x = (x % 360 + 360) % 360;
        // The plain difference ignores wrap-around, so a move from 359.5 to 0.2 counts as 359.3
        // and is reported. lastX changes only when a value is reported, so slow drift of less than
        // a degree per event still builds up until it passes one degree.
        if (onOrientationListener != null && (Float.isNaN(lastX) || Math.abs(x - lastX) >= 1.0f)) {
            lastX = x;
            onOrientationListener.onOrientationChanged(x);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
