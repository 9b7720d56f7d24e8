package com.norrelor.zy.utils;

import android.content.Context;

/**
 * Size helpers.
 */
public class Util {

    /** dp to pixels on this screen, rounded. */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
