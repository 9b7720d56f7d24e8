/*
 * Stand-in for MPAndroidChart's BarData (2.x API), compiled with the app. It keeps the x labels,
 * the data sets and the value text size; BarChart draws them.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The x labels and the bar data sets of a BarChart. */
public class BarData {
    private final List<String> xVals;
    private final List<IBarDataSet> dataSets;
    private float valueTextSize = 9f;

    /** The 2.x form: the x labels (one per x index), then the data sets. */
    public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSets = dataSets == null ? new ArrayList<IBarDataSet>() : dataSets;
    }

    /** The x labels, in order. */
    public List<String> getXVals() {
        return Collections.unmodifiableList(xVals);
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    /** The number of entries over all data sets. */
    public int getYValCount() {
        int count = 0;
        for (IBarDataSet set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** Sets the size (dp) of the value texts of all data sets. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
