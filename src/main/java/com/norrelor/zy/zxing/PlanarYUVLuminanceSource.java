package com.norrelor.zy.zxing;

import android.graphics.Rect;

/**
 * The luminance (Y plane) of an NV21 camera preview frame, cropped to a rectangle of the frame.
 * The crop is clamped to the frame; a null or empty crop means the whole frame. No rotation is
 * needed: a QR code decodes in any orientation.
 */
public class PlanarYUVLuminanceSource extends LuminanceSource {
    private final byte[] yuvData;
    private final int dataWidth;
    private final int left;
    private final int top;

    /**
     * @param yuvData  the frame as the camera delivers it (NV21: width*height bytes of Y first)
     * @param dataSize the frame's width and height
     * @param crop     the part of the frame to decode, in frame pixels
     */
    public PlanarYUVLuminanceSource(byte[] yuvData, Size dataSize, Rect crop) {
        this(yuvData, dataSize.width, clamp(crop, dataSize));
    }

    private PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, Rect area) {
        super(area.width(), area.height());
        this.yuvData = yuvData;
        this.dataWidth = dataWidth;
        this.left = area.left;
        this.top = area.top;
    }

    private static Rect clamp(Rect crop, Size dataSize) {
        Rect area = new Rect(0, 0, dataSize.width, dataSize.height);
        if (crop != null && !crop.isEmpty()) {
            Rect wanted = new Rect(crop);
            if (wanted.intersect(area)) {
                return wanted;
            }
        }
        return area;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(yuvData, (y + top) * dataWidth + left, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        int width = getWidth();
        int height = getHeight();
        byte[] matrix = new byte[width * height];
        for (int y = 0; y < height; y++) {
            System.arraycopy(yuvData, (y + top) * dataWidth + left, matrix, y * width, width);
        }
        return matrix;
    }
}
