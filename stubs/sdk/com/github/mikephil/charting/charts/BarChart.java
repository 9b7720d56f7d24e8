/*
 * Stand-in for MPAndroidChart's BarChart (2.x API), compiled with the app. A plain View: it keeps
 * every setting and the data it is given and draws the bars scaled to the view, the values above
 * them and the x labels under them. No touch handling, no animation (the final state is drawn).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

/** A bar chart: grouped bars per x index, one colour per data set. */
public class BarChart extends View {
    private static final float OFFSET_DP = 8f;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat defaultFormat = new DecimalFormat("0.#");
    private BarData data;

    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private String description = "";
    private int maxVisibleValueCount = 100;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private boolean touchEnabled = true;
    private String noDataTextDescription;
    private String noDataText = "No chart data available.";
    private boolean drawBorders;
    private int borderColor = Color.BLACK;
    private float borderWidth = 1f;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private int animationMillisX;
    private int animationMillisY;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the data to draw and redraws. */
    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /** The data last set, or null. */
    public BarData getData() {
        return data;
    }

    /** Redraws after the data changed. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Keeps the durations; the stand-in draws the final state at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animationMillisX = durationMillisX;
        animationMillisY = durationMillisY;
        invalidate();
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    /** Sets the text drawn at the bottom right; empty draws none. */
    public void setDescription(String description) {
        this.description = description;
    }

    /** Value texts are drawn only while the data holds fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /**
     * Only stored: this view has no touch handling, so the pinch zoom, touch, drag, scale and
     * double-tap zoom settings here and below change nothing, unlike MPAndroidChart, whose chart
     * reacts to these gestures.
     */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Sets the second line shown when there is no data. */
    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    /** Sets the text shown when there is no data. */
    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    /** Sets the border width in dp. */
    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft() + OFFSET_DP * dp;
        float top = getPaddingTop() + OFFSET_DP * dp;
        float right = getWidth() - getPaddingRight() - OFFSET_DP * dp;
        float bottom = getHeight() - getPaddingBottom() - OFFSET_DP * dp;
        if (right <= left || bottom <= top) {
            return;
        }
        if (data == null || data.getYValCount() == 0) {
            drawNoData(canvas, dp);
            return;
        }
        List<IBarDataSet> sets = data.getDataSets();
        List<String> xVals = data.getXVals();

        float legendTop = -1f;
        if (legend.isEnabled()) {
            float rowHeight = Math.max(legend.getFormSize(), legend.getTextSize()) * dp + 6f * dp;
            if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                legendTop = top;
                top += rowHeight;
            } else {
                bottom -= rowHeight;
                legendTop = bottom + 6f * dp;
            }
        }
        boolean drawXLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        if (drawXLabels) {
            bottom -= xAxis.getTextSize() * dp + 4f * dp;
        }
        boolean drawValues = data.getYValCount() < maxVisibleValueCount;
        if (drawValues && drawValueAboveBar) {
            top += data.getValueTextSize() * dp + 2f * dp;
        }
        if (bottom <= top) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        content.set(left, top, right, bottom);

        // The value range, from the left axis settings.
        float minVal = Float.MAX_VALUE;
        float maxVal = -Float.MAX_VALUE;
        int slots = xVals.size();
        for (IBarDataSet set : sets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                minVal = Math.min(minVal, e.getVal());
                maxVal = Math.max(maxVal, e.getVal());
                slots = Math.max(slots, e.getXIndex() + 1);
            }
        }
        float min = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinValue() : Math.min(0f, minVal);
        float range = Math.max(maxVal, min) - min;
        if (range <= 0f) {
            range = 1f;
        }
        float max = min + range * (1f + axisLeft.getSpaceTop() / 100f);
        float yScale = content.height() / (max - min);
        float baseline = yFor(Math.max(0f, min), min, yScale, content);

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }

        float slotWidth = content.width() / slots;
        paint.setStrokeWidth(1f * dp);
        // The left axis gets only evenly spaced grid lines, Math.max(2, label count) of them from
        // bottom to top, and no value labels, unlike MPAndroidChart, which draws each enabled y
        // axis's labels and grid lines at rounded interval values.
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            paint.setColor(axisLeft.getGridColor());
            int lines = Math.max(2, axisLeft.getLabelCount());
            for (int i = 0; i < lines; i++) {
                float y = content.bottom - content.height() * i / (lines - 1);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            paint.setColor(xAxis.getGridColor());
            for (int i = 0; i < slots; i++) {
                float x = content.left + slotWidth * (i + 0.5f);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }

        // Bars: each x slot is shared by the data sets, side by side in list order.
        int setCount = sets.size();
        float barSlot = slotWidth / setCount;
        for (int j = 0; j < setCount; j++) {
            IBarDataSet set = sets.get(j);
            float gap = barSlot * set.getBarSpace() / 2f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float x0 = content.left + e.getXIndex() * slotWidth + j * barSlot + gap;
                float x1 = x0 + barSlot - 2f * gap;
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(x0, content.top, x1, content.bottom, paint);
                }
                float y = yFor(e.getVal(), min, yScale, content);
                paint.setColor(set.getColor());
                canvas.drawRect(x0, Math.min(y, baseline), x1, Math.max(y, baseline), paint);
            }
        }

        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(xAxis.getAxisLineWidth() * dp);
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            paint.setStrokeWidth(axisLeft.getAxisLineWidth() * dp);
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        // Only the right axis line is drawn here, with no labels or grid lines, unlike
        // MPAndroidChart, which draws the labels and grid of the right axis too while it is
        // enabled.
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            paint.setColor(axisRight.getAxisLineColor());
            paint.setStrokeWidth(axisRight.getAxisLineWidth() * dp);
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }

        paint.setTextAlign(Paint.Align.CENTER);
        if (drawValues) {
            paint.setTextSize(data.getValueTextSize() * dp);
            for (int j = 0; j < setCount; j++) {
                IBarDataSet set = sets.get(j);
                ValueFormatter formatter = set.getValueFormatter();
                paint.setColor(set.getValueTextColor());
                for (int i = 0; i < set.getEntryCount(); i++) {
                    BarEntry e = set.getEntryForIndex(i);
                    String text = formatter != null
                            ? formatter.getFormattedValue(e.getVal(), e, j, viewPortHandler)
                            : defaultFormat.format(e.getVal());
                    float x = content.left + e.getXIndex() * slotWidth + (j + 0.5f) * barSlot;
                    float y = yFor(e.getVal(), min, yScale, content);
                    float textY = drawValueAboveBar ? y - 2f * dp : y + paint.getTextSize();
                    canvas.drawText(text == null ? "" : text, x, textY, paint);
                }
            }
        }

        if (drawXLabels) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(xAxis.getTextSize() * dp);
            // Labels that would crowd their neighbours are skipped, keeping every n-th one.
            float widest = 0f;
            for (String label : xVals) {
                widest = Math.max(widest, paint.measureText(label == null ? "" : label));
            }
            float needed = widest + xAxis.getSpaceBetweenLabels() * paint.measureText("m");
            int every = Math.max(1, (int) Math.ceil(needed / slotWidth));
            float y = content.bottom + 2f * dp - paint.ascent();
            for (int i = 0; i < xVals.size(); i += every) {
                String label = xVals.get(i);
                canvas.drawText(label == null ? "" : label, content.left + slotWidth * (i + 0.5f), y, paint);
            }
        }

        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth * dp);
            canvas.drawRect(content, paint);
            paint.setStyle(Paint.Style.FILL);
        }

        if (description != null && description.length() > 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(Color.BLACK);
            paint.setTextSize(8f * dp);
            canvas.drawText(description, content.right, content.bottom - 2f * dp, paint);
        }

        if (legendTop >= 0f) {
            drawLegend(canvas, dp, legendTop, sets);
        }
    }

    /** The view y of a value. */
    private static float yFor(float val, float min, float yScale, RectF content) {
        float y = content.bottom - (val - min) * yScale;
        return Math.max(content.top, Math.min(content.bottom, y));
    }

    private void drawNoData(Canvas canvas, float dp) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.GRAY);
        paint.setTextSize(12f * dp);
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        if (noDataText != null && noDataText.length() > 0) {
            canvas.drawText(noDataText, x, y, paint);
        }
        if (noDataTextDescription != null && noDataTextDescription.length() > 0) {
            canvas.drawText(noDataTextDescription, x, y + paint.getTextSize() * 1.5f, paint);
        }
    }

    /** One row: a form in each data set's colour, then its label. */
    private void drawLegend(Canvas canvas, float dp, float rowTop, List<IBarDataSet> sets) {
        float formSize = legend.getFormSize() * dp;
        float space = legend.getXEntrySpace() * dp;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(legend.getTextSize() * dp);
        float rowWidth = 0f;
        for (IBarDataSet set : sets) {
            String label = set.getLabel() == null ? "" : set.getLabel();
            rowWidth += formSize + 4f * dp + paint.measureText(label) + space;
        }
        float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT
                ? getWidth() - getPaddingRight() - OFFSET_DP * dp - rowWidth
                : getPaddingLeft() + OFFSET_DP * dp;
        float rowHeight = Math.max(formSize, paint.getTextSize());
        float centerY = rowTop + rowHeight / 2f;
        for (IBarDataSet set : sets) {
            String label = set.getLabel() == null ? "" : set.getLabel();
            paint.setColor(set.getColor());
            if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + formSize / 2f, centerY, formSize / 2f, paint);
            } else {
                canvas.drawRect(x, centerY - formSize / 2f, x + formSize, centerY + formSize / 2f, paint);
            }
            x += formSize + 4f * dp;
            paint.setColor(legend.getTextColor());
            canvas.drawText(label, x, centerY - (paint.ascent() + paint.descent()) / 2f, paint);
            x += paint.measureText(label) + space;
        }
    }
}
