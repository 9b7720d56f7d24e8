/*
 * Stand-in for MPAndroidChart's LimitLine (2.x API), compiled with the app. The app builds one but
 * never adds it to an axis, so it is only a holder of its settings.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** A line at a fixed value, with a label. */
public class LimitLine {

    /** Where the label goes. */
    public enum LimitLabelPosition {
        LEFT_TOP
    }

    private final float limit;
    private float lineWidth = 2f;
    private int lineColor = Color.RED;
    private LimitLabelPosition labelPosition;
    private String label = "";

    public LimitLine(float limit) {
        this.limit = limit;
    }

    /** Sets the line width in dp. */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public void setLabelPosition(LimitLabelPosition position) {
        labelPosition = position;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
