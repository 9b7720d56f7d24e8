package com.norrelor.zy.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The viewfinder drawn over the camera preview: a centred square scan frame with corner marks,
 * the rest of the view dimmed, and the candidate points the decoder reports shown as dots for one
 * redraw. The points are in decoded-frame pixels; those that fall inside the frame, measured from
 * its top-left corner, are drawn.
 */
public class CaptureView extends View {
    private static final int MASK_COLOR = 0x99000000;
    private static final int MAX_POINTS = 20;

    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint cornerPaint = new Paint();
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> points = new ArrayList<ResultPoint>();

    public CaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(MASK_COLOR);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dp(1));
        setFrameColor(0xFF1E88E5);
    }

    /**
     * Colours the corner marks and the candidate points.
     */
    protected void setFrameColor(int color) {
        cornerPaint.setColor(color);
        pointPaint.setColor(color);
    }

    /**
     * The scan frame in this view's pixels: a square of two thirds of the smaller side, centred.
     * Before the view is laid out, the screen's size stands in for the view's.
     */
    public Rect getFrameRect() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
            height = getResources().getDisplayMetrics().heightPixels;
        }
        int side = Math.min(width, height) * 2 / 3;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * Remembers a point for the next redraw (the latest twenty are kept).
     */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (points) {
            points.add(point);
            if (points.size() > MAX_POINTS) {
                points.remove(0);
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        Rect frame = getFrameRect();

        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);

        canvas.drawRect(frame, borderPaint);
        float length = dp(20);
        float thick = dp(4);
        canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + thick, cornerPaint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + length, cornerPaint);
        canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + thick, cornerPaint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + length, cornerPaint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + length, frame.bottom, cornerPaint);
        canvas.drawRect(frame.left, frame.bottom - length, frame.left + thick, frame.bottom, cornerPaint);
        canvas.drawRect(frame.right - length, frame.bottom - thick, frame.right, frame.bottom, cornerPaint);
        canvas.drawRect(frame.right - thick, frame.bottom - length, frame.right, frame.bottom, cornerPaint);

        float radius = dp(3);
        synchronized (points) {
            for (ResultPoint point : points) {
                float x = frame.left + point.getX();
                float y = frame.top + point.getY();
                if (x < frame.right && y < frame.bottom) {
                    canvas.drawCircle(x, y, radius, pointPaint);
                }
            }
            points.clear();
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
