package com.norrelor.zy.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Drawable helpers shared by screens.
 */
public class CommonHelper {

    /**
     * The drawable resId tinted with colors. The drawable is mutated first, so other users of the
     * same resource keep their own colours.
     */
    public static Drawable tintDrawable(Context context, int resId, ColorStateList colors) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }
}
