package com.norrelor.zy.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its drawable clipped to the largest circle centred in its content
 * area (inside the padding), with anti-aliased edges; the background is not clipped. Unless the
 * layout sets android:scaleType, the scale type is CENTER_CROP so the picture fills the circle.
 * It works with any drawable, including Picasso's placeholder and fade-in.
 */
public class TXCircleImageView extends ImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect maskContent = new Rect();
    private Bitmap mask;

    /**
     * Creates the view from code.
     */
    public TXCircleImageView(Context context) {
        this(context, null);
    }

    /**
     * Creates the view from a layout.
     */
    public TXCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates the view from a layout with a default style attribute.
     */
    public TXCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = width - getPaddingRight();
        int bottom = height - getPaddingBottom();
        if (getDrawable() == null || right <= left || bottom <= top) {
            return;
        }
        Bitmap circle = obtainMask(width, height, left, top, right, bottom);
        int saved = saveLayer(canvas, width, height);
        super.onDraw(canvas);
        // DST_IN keeps what was drawn only where the mask is opaque, i.e. inside the circle.
        canvas.drawBitmap(circle, 0, 0, maskPaint);
        canvas.restoreToCount(saved);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mask != null) {
            mask.recycle();
            mask = null;
        }
    }

    /**
     * The view-sized mask: an opaque anti-aliased circle in the content area, transparent
     * elsewhere. It is rebuilt only when the size or padding changes.
     */
    private Bitmap obtainMask(int width, int height, int left, int top, int right, int bottom) {
        if (mask != null && mask.getWidth() == width && mask.getHeight() == height
                && maskContent.left == left && maskContent.top == top
                && maskContent.right == right && maskContent.bottom == bottom) {
            return mask;
        }
        if (mask != null) {
            mask.recycle();
        }
        mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        maskContent.set(left, top, right, bottom);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float radius = Math.min(right - left, bottom - top) / 2f;
        new Canvas(mask).drawCircle((left + right) / 2f, (top + bottom) / 2f, radius, paint);
        return mask;
    }

    @SuppressWarnings("deprecation")
    private static int saveLayer(Canvas canvas, int width, int height) {
        if (Build.VERSION.SDK_INT >= 21) {
            return canvas.saveLayer(0, 0, width, height, null);
        }
        return canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
    }
}
