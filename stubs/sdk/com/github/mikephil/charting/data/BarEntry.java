/*
 * Stand-in for MPAndroidChart's BarEntry (2.x API), compiled with the app. A plain holder.
 */
package com.github.mikephil.charting.data;

/** One bar: its value and its x index. */
public class BarEntry extends Entry {

    /** The 2.x order: the value first, then the x index. */
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
