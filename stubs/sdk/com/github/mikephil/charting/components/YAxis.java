/*
 * Stand-in for MPAndroidChart's YAxis (2.x API), compiled with the app. It keeps its settings;
 * BarChart scales the bars with them and draws its line and grid lines.
 */
package com.github.mikephil.charting.components;

/** A y axis (left or right). */
public class YAxis extends AxisBase {

    /** Where the labels go. */
    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private int labelCount = 6;
    private boolean forceLabels;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float spaceTop = 10f;
    private float axisMinValue;
    private boolean customAxisMin;

    /** Sets the number of labels (and grid lines); force asks for exactly that many. */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    /** Sets the room above the highest value, in percent of the value range. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    /** Fixes the bottom of the axis at this value. */
    public void setAxisMinValue(float min) {
        axisMinValue = min;
        customAxisMin = true;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }

    /** Whether setAxisMinValue was called. */
    public boolean isAxisMinCustom() {
        return customAxisMin;
    }
}
