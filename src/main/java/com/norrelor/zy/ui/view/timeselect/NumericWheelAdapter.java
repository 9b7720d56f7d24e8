package com.norrelor.zy.ui.view.timeselect;

/**
 * Wheel adapter for the consecutive integers {@code min..max}; item {@code i} shows
 * {@code min + i}, optionally formatted with a {@link String#format} pattern such as "%02d".
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    /**
     * Creates an adapter showing {@code min..max} as plain numbers.
     */
    public NumericWheelAdapter(int min, int max) {
        this(min, max, null);
    }

    /**
     * Creates an adapter showing {@code min..max} formatted with {@code format}
     * (plain numbers when {@code format} is null).
     */
    public NumericWheelAdapter(int min, int max, String format) {
        this.minValue = min;
        this.maxValue = max;
        this.format = format;
    }

    /**
     * Returns the text of item {@code index}, or null when the index is out of range.
     */
    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    /**
     * Returns {@code max - min + 1}, or 0 when {@code max < min}.
     */
    @Override
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    /**
     * Returns the length of the longest item text; for numbers it is one of the two ends.
     */
    @Override
    public int getMaximumLength() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        return Math.max(getItem(0).length(), getItem(count - 1).length());
    }
}
