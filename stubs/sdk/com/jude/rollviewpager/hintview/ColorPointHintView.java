/*
 * Stand-in for RollPagerView's ColorPointHintView (com.jude.rollviewpager.hintview), compiled with
 * the app. A plain View drawing a centred row of dots, the current one in the focus colour.
 */
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** The dots under a RollPagerView's pages. */
public class ColorPointHintView extends View {
    private static final float DOT_DP = 6f;
    private static final float GAP_DP = 6f;

    private final int focusColor;
    private final int normalColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
    }

    /** Sets the number of dots; RollPagerView calls it with its page count. */
    public void initView(int length) {
        count = length;
        invalidate();
    }

    /** Marks the dot of the current page; RollPagerView calls it when the page changes. */
    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 1) {
            return;
        }
        float dp = getResources().getDisplayMetrics().density;
        float dot = DOT_DP * dp;
        float gap = GAP_DP * dp;
        float x = (getWidth() - (count * dot + (count - 1) * gap)) / 2f + dot / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? focusColor : normalColor);
            canvas.drawCircle(x, y, dot / 2f, paint);
            x += dot + gap;
        }
    }
}
