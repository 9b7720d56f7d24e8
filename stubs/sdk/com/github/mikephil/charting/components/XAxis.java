/*
 * Stand-in for MPAndroidChart's XAxis (2.x API), compiled with the app. It keeps its settings;
 * BarChart draws the labels under the bars.
 */
package com.github.mikephil.charting.components;

/** The x axis: one label per x index. */
public class XAxis extends AxisBase {

    /** Where the labels go. */
    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private int spaceBetweenLabels = 4;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** Sets the space, in characters, kept free between two labels; labels that do not fit are skipped. */
    public void setSpaceBetweenLabels(int characters) {
        spaceBetweenLabels = characters;
    }

    public int getSpaceBetweenLabels() {
        return spaceBetweenLabels;
    }
}
