package com.norrelor.zy.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Size helpers. The set*wh helpers size a view from a picture's width:height and a fraction of the
 * screen width (DataSingle's PhoneW, or the display's width while PhoneW is still 0). They change
 * the view's existing layout params, keeping margins and rules; a view without params gets the
 * LinearLayout (L) or RelativeLayout (R) params the name says.
 */
public class Util {

    /** dp to pixels on this screen, rounded. */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Width = screen width × fraction, height keeps w:h; for a view in a LinearLayout. */
    public static void setLviewwh(View view, double w, double h, double fraction) {
        int width = (int) (screenWidth(view) * fraction);
        setSize(view, width, (int) (width * h / w), false);
    }

    /**
     * Like setLviewwh for a cell of a grid: width = screen width × fraction − marginPx, height
     * keeps w:h.
     */
    public static void setLviewwh2(View view, double w, double h, double fraction, int marginPx) {
        int width = Math.max(0, (int) (screenWidth(view) * fraction) - marginPx);
        setSize(view, width, (int) (width * h / w), false);
    }

    /** Width = screen width × fraction, height keeps w:h; for a view in a RelativeLayout. */
    public static void setRviewwh(View view, double w, double h, double fraction) {
        int width = (int) (screenWidth(view) * fraction);
        setSize(view, width, (int) (width * h / w), true);
    }

    /** Height = heightPx, width keeps w:h (a title picture); for a view in a RelativeLayout. */
    public static void setRtitle(View view, double w, double h, int heightPx) {
        setSize(view, (int) (heightPx * w / h), heightPx, true);
    }

    private static int screenWidth(View view) {
        int width = DataSingle.getInstance().PhoneW;
        return width > 0 ? width : view.getResources().getDisplayMetrics().widthPixels;
    }

    private static void setSize(View view, int width, int height, boolean relative) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = relative ? new RelativeLayout.LayoutParams(width, height) : new LinearLayout.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }
}
