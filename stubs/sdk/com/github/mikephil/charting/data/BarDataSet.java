/*
 * Stand-in for MPAndroidChart's BarDataSet (2.x API), compiled with the app. It keeps the entries
 * and settings it is given; BarChart draws them.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A labelled list of bars with their colour, value text colour and formatter. */
public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> yVals;
    private final String label;
    private float barSpace = 0.15f;
    private int color = Color.rgb(140, 234, 255);
    private int valueTextColor = Color.BLACK;
    private ValueFormatter valueFormatter;

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<BarEntry>() : yVals;
        this.label = label;
    }

    /** The entries, in the order given. */
    public List<BarEntry> getYVals() {
        return Collections.unmodifiableList(yVals);
    }

    /** Sets the percentage (0..100) of each bar's slot left empty. */
    public void setBarSpacePercent(float percent) {
        barSpace = percent / 100f;
    }

    @Override
    public float getBarSpace() {
        return barSpace;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    @Override
    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    @Override
    public int getEntryCount() {
        return yVals.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return yVals.get(index);
    }

    @Override
    public String getLabel() {
        return label;
    }
}
