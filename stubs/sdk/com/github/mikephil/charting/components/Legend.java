/*
 * Stand-in for MPAndroidChart's Legend (2.x API, with the alignment setters the app calls), compiled
 * with the app. It keeps its settings; BarChart draws one form and label per data set when enabled.
 */
package com.github.mikephil.charting.components;

/** The legend: a coloured form and the label of each data set. */
public class Legend extends ComponentBase {

    /** Where the legend goes. */
    public enum LegendPosition {
        BELOW_CHART_LEFT
    }

    /** The shape drawn before each label. */
    public enum LegendForm {
        SQUARE, CIRCLE
    }

    /** Vertical alignment; unset means below the chart. */
    public enum LegendVerticalAlignment {
        TOP
    }

    /** Horizontal alignment; unset means left. */
    public enum LegendHorizontalAlignment {
        RIGHT
    }

    /** The direction the entries run in. */
    public enum LegendOrientation {
        HORIZONTAL
    }

    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private LegendForm form = LegendForm.SQUARE;
    private float formSize = 8f;
    private float xEntrySpace = 6f;
    private LegendVerticalAlignment verticalAlignment;
    private LegendHorizontalAlignment horizontalAlignment;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean wordWrapEnabled;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    /** Sets the form size in dp. */
    public void setFormSize(float size) {
        formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }

    /** Sets the space between two entries in dp. */
    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public void setWordWrapEnabled(boolean enabled) {
        wordWrapEnabled = enabled;
    }
}
