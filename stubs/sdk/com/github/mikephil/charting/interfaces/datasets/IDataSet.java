/*
 * Stand-in for MPAndroidChart's IDataSet (2.x API), compiled with the app: the setting the app
 * calls and what the chart reads to draw.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

/** A labelled list of entries drawn in one colour. */
public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    int getColor();

    int getValueTextColor();

    void setValueTextColor(int color);

    /** The formatter of the value texts, or null for the chart's plain number format. */
    ValueFormatter getValueFormatter();
}
