/*
 * Stand-in for MPAndroidChart's IBarDataSet (2.x API), compiled with the app.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/** A data set of bars. */
public interface IBarDataSet extends IDataSet<BarEntry> {

    /** The share (0..1) of each bar's slot left empty. */
    float getBarSpace();
}
