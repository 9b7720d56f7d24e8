package com.norrelor.zy.utils;

import android.hardware.Camera;

/**
 * Permission checks that the app makes by trying the device itself.
 */
public class PermissionTool {

    /** Whether the camera can be opened now; it is released again at once. */
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
