/*
 * Stand-in for MPAndroidChart's ComponentBase (2.x API), compiled with the app: the settings its
 * axes and legend share.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Whether a chart part is shown, and the colour and size (dp) of its texts. */
abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Sets the text size in dp. */
    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
