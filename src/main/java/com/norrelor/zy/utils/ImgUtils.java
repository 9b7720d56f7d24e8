package com.norrelor.zy.utils;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrelor.zy.util.BitmapUtil;
import com.squareup.picasso.Transformation;

/**
 * Bitmap helpers: a scale-down transformation for Picasso, sampled decoding of picture files and
 * a box blur.
 */
public class ImgUtils {

    /** Target side used when the view's size is not known yet. */
    private static final int DEFAULT_SIDE = 480;
    /** No side of a Picasso result is larger than this. */
    private static final int MAX_SIDE = 1024;
    /** Radius, in pixels, of one box blur pass. */
    private static final int BLUR_RADIUS = 8;
    /** Three box passes approximate a Gaussian blur. */
    private static final int BLUR_PASSES = 3;

    /**
     * A Picasso transformation that scales a loaded bitmap down so that it just covers view (the
     * view's laid-out size, else its fixed layout size, else 480 x 480 px) and no side exceeds
     * 1024 px; smaller bitmaps pass through unchanged. The target size is fixed when this is
     * called, so key() is stable for a given view size.
     */
    public static Transformation Picassocompress(ImageView view) {
        int width = 0;
        int height = 0;
        if (view != null) {
            width = view.getWidth();
            height = view.getHeight();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if ((width <= 0 || height <= 0) && params != null) {
                width = params.width;
                height = params.height;
            }
        }
        if (width <= 0 || height <= 0) {
            width = DEFAULT_SIDE;
            height = DEFAULT_SIDE;
        }
        return new ScaleDownTransformation(width, height);
    }

    /**
     * Decodes the picture at path sampled down to roughly 480 x 800 px, small enough to upload.
     * Returns null only when path is null or not a decodable image.
     */
    public static Bitmap getSmallBitmap(String path) {
        return BitmapUtil.decodeSampledBitmap(path, 480, 800);
    }

    /**
     * Decodes the picture at path sampled down to roughly 240 x 240 px, for thumbnails. Returns
     * null only when path is null or not a decodable image.
     */
    public static Bitmap compressImageFromFile(String path) {
        return BitmapUtil.decodeSampledBitmap(path, 240, 240);
    }

    /**
     * Returns a blurred copy of source (same size, ARGB_8888, mutable), made with three box blur
     * passes of radius 8 px in each direction. source itself is left untouched; null gives null.
     */
    public static Bitmap convertToBlur(Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap readable = source;
        if (Build.VERSION.SDK_INT >= 26 && source.getConfig() == Bitmap.Config.HARDWARE) {
            readable = source.copy(Bitmap.Config.ARGB_8888, false);
        }
        int width = readable.getWidth();
        int height = readable.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        readable.getPixels(pixels, 0, width, 0, 0, width, height);
        if (readable != source) {
            readable.recycle();
        }
        for (int i = 0; i < BLUR_PASSES; i++) {
            // Each pass writes its output transposed, so two passes blur rows, then columns, and
            // leave the pixels in their original order.
            blurRows(pixels, buffer, width, height, BLUR_RADIUS);
            blurRows(buffer, pixels, height, width, BLUR_RADIUS);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Box-blurs every row of in (width x height, row-major) with a sliding window, clamping at
     * the edges, and writes the result transposed into out (height x width).
     */
    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        int window = radius * 2 + 1;
        int last = width - 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + Math.min(Math.max(i, 0), last)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = ((a / window) << 24) | ((r / window) << 16)
                        | ((g / window) << 8) | (b / window);
                int leaving = in[row + Math.max(x - radius, 0)];
                int entering = in[row + Math.min(x + radius + 1, last)];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    /**
     * Scales a bitmap down, keeping its aspect ratio, until it just covers targetWidth x
     * targetHeight, with no side above MAX_SIDE.
     */
    private static final class ScaleDownTransformation implements Transformation {
        private final int targetWidth;
        private final int targetHeight;

        ScaleDownTransformation(int targetWidth, int targetHeight) {
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            int width = source.getWidth();
            int height = source.getHeight();
            float scale = Math.max((float) targetWidth / width, (float) targetHeight / height);
            scale = Math.min(scale, (float) MAX_SIDE / Math.max(width, height));
            if (scale >= 1f) {
                return source;
            }
            int newWidth = Math.max(1, Math.round(width * scale));
            int newHeight = Math.max(1, Math.round(height * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
            if (scaled != source) {
                // Picasso requires the source to be recycled when a new bitmap is returned.
                source.recycle();
            }
            return scaled;
        }

        @Override
        public String key() {
            return "ImgUtils.Picassocompress(" + targetWidth + "x" + targetHeight + ")";
        }
    }
}
