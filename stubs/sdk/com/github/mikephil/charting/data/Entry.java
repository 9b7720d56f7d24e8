/*
 * Stand-in for MPAndroidChart's Entry (2.x API), compiled with the app. A plain holder of one value
 * and its x index.
 */
package com.github.mikephil.charting.data;

/** One chart value at an x index (the position of its label in the data's x values). */
public class Entry {
    private final float val;
    private final int xIndex;

    /** The 2.x order: the value first, then the x index. */
    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
