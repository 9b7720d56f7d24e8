/*
 * Stand-in for MPAndroidChart's ViewPortHandler (2.x API), compiled with the app. It only holds the
 * area the chart draws its data in.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The chart's content area, handed to value formatters. */
public class ViewPortHandler {
    private final RectF contentRect = new RectF();

    /** The content area in view pixels; the chart updates it as it draws. */
    public RectF getContentRect() {
        return contentRect;
    }
}
