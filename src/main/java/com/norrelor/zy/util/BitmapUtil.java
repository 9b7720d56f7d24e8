package com.norrelor.zy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Memory-friendly bitmap decoding.
 */
public class BitmapUtil {

    /**
     * Decodes the image file at path with the largest power-of-two sample size that still keeps
     * the result at least reqWidth x reqHeight (the smaller request side is matched against the
     * smaller image side, so the orientation of the picture does not matter). Returns null when
     * path is null or the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        if (reqWidth <= 0 || reqHeight <= 0) {
            return 1;
        }
        int shortSide = Math.min(width, height);
        int longSide = Math.max(width, height);
        int reqShort = Math.min(reqWidth, reqHeight);
        int reqLong = Math.max(reqWidth, reqHeight);
        int sample = 1;
        while (shortSide / (sample * 2) >= reqShort && longSide / (sample * 2) >= reqLong) {
            sample *= 2;
        }
        return sample;
    }
}
