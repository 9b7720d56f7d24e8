package com.norrelor.zy.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Facts about the device's screen.
 */
public class PhoneUtils {

    /**
     * Height in pixels of the navigation bar along the bottom of the screen; 0 when there is none
     * (gesture navigation without a bar, a hardware-key device, or a bar on the side). Works best
     * with an Activity whose window is attached; other contexts fall back to the display.
     */
    @SuppressWarnings("deprecation")
    public static int getBottomStatusHeight(Context context) {
        if (context instanceof Activity && Build.VERSION.SDK_INT >= 23) {
            View decor = ((Activity) context).getWindow().peekDecorView();
            WindowInsets insets = decor == null ? null : decor.getRootWindowInsets();
            if (insets != null) {
                if (Build.VERSION.SDK_INT >= 30) {
                    return insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
                }
                return insets.getStableInsetBottom();
            }
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            return windowManager.getCurrentWindowMetrics().getWindowInsets()
                    .getInsets(WindowInsets.Type.navigationBars()).bottom;
        }
        if (Build.VERSION.SDK_INT >= 17) {
            // Before API 30 the usable size excludes the navigation bar and the real size does not.
            Display display = windowManager.getDefaultDisplay();
            Point real = new Point();
            Point usable = new Point();
            display.getRealSize(real);
            display.getSize(usable);
            return Math.max(0, real.y - usable.y);
        }
        return 0;
    }
}
