package com.norrelor.zy.zxing;

/**
 * The width and height of a camera preview frame, in pixels.
 */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
