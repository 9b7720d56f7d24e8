package com.norrelor.zy.zxing;

import android.graphics.Bitmap;

/**
 * The app's luminance sources: a ZXing luminance source that can also show itself as a
 * greyscale Bitmap, which DecodeThread hands to DecodeListener.onDecodeSuccess.
 */
public abstract class LuminanceSource extends com.google.zxing.LuminanceSource {

    protected LuminanceSource(int width, int height) {
        super(width, height);
    }

    /**
     * Returns a new opaque greyscale ARGB_8888 Bitmap of this source's width and height.
     */
    public Bitmap renderGreyscaleBitmap() {
        int width = getWidth();
        int height = getHeight();
        byte[] luminance = getMatrix();
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int grey = luminance[i] & 0xff;
            pixels[i] = 0xff000000 | (grey << 16) | (grey << 8) | grey;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
