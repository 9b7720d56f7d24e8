package com.norrelor.zy.ui.view.timeselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A vertical wheel picker. It shows {@link #VISIBLE_ITEMS} rows of the adapter's items with the
 * current item centred and highlighted, and an optional label drawn beside the centre row.
 * Dragging moves the items; releasing flings and then snaps so that one item sits in the centre.
 * A cyclic wheel wraps around from the last item to the first; a non-cyclic one stops at the ends.
 */
public class WheelView extends View {

    /** Number of rows shown at once; odd so that one row is in the centre. */
    private static final int VISIBLE_ITEMS = 5;
    /** Duration of the snap to the nearest item, in milliseconds. */
    private static final int SNAP_DURATION = 200;

    private static final int ITEM_COLOR = 0xFF888888;
    private static final int CENTER_COLOR = 0xFF222222;
    private static final int HIGHLIGHT_COLOR = 0x14000000;
    private static final int LINE_COLOR = 0xFFCCCCCC;

    private WheelAdapter adapter;
    private String label;
    private boolean cyclic;
    private int currentItem;

    /** Row height in pixels. */
    private int itemHeight;
    /** Pixel offset of the rows from their rest position; positive moves them down. */
    private int scrollOffset;

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint();
    private final Paint linePaint = new Paint();
    private float labelGap;

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private float downY;
    private float lastY;
    private int lastScrollerY;
    private boolean touching;
    private boolean dragging;
    private boolean justifying;
    private boolean scrollingPerformed;

    private final List<OnWheelScrollListener> scrollingListeners =
            new CopyOnWriteArrayList<OnWheelScrollListener>();
    private final List<OnWheelChangedListener> changingListeners =
            new CopyOnWriteArrayList<OnWheelChangedListener>();

    /** Advances the fling or snap animation by one frame. */
    private final Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            boolean hitEnd = delta != 0 && scrollBy(delta);
            if (hitEnd && !justifying) {
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                postOnAnimation(this);
            } else {
                onAnimationDone();
            }
        }
    };

    /** Creates a wheel from code. */
    public WheelView(Context context) {
        super(context);
        init(context);
    }

    /** Creates a wheel inflated from a layout. */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** Creates a wheel inflated from a layout with a default style. */
    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, dm);

        itemPaint.setTextSize(textSize);
        itemPaint.setColor(ITEM_COLOR);
        itemPaint.setTextAlign(Paint.Align.CENTER);

        centerPaint.setTextSize(textSize);
        centerPaint.setColor(CENTER_COLOR);
        centerPaint.setFakeBoldText(true);
        centerPaint.setTextAlign(Paint.Align.CENTER);

        labelPaint.setTextSize(textSize);
        labelPaint.setColor(CENTER_COLOR);
        labelPaint.setTextAlign(Paint.Align.LEFT);

        highlightPaint.setColor(HIGHLIGHT_COLOR);
        highlightPaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1f, dm.density));

        labelGap = 4 * dm.density;
        itemHeight = Math.round(textSize * 2.2f);

        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    /** Returns the adapter supplying the items, or null. */
    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * Sets the adapter supplying the items. The current index is kept, clamped to the new
     * item count; any scrolling in progress is stopped.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        stopAnimation();
        scrollOffset = 0;
        int count = getItemsCount();
        changeCurrentItem(count == 0 ? 0 : Math.min(currentItem, count - 1));
        if (!touching) {
            finishScrolling();
        }
        requestLayout();
        invalidate();
    }

    /** Sets the text drawn to the right of the centre row (e.g. a unit), or null for none. */
    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    /** Sets whether scrolling wraps around from the last item to the first and back. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Returns the index of the centred item. */
    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Centres the item at {@code index} without animation. The index is wrapped on a cyclic
     * wheel and clamped otherwise; it is ignored while there is no item.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = cyclic ? mod(index, count) : Math.max(0, Math.min(index, count - 1));
        stopAnimation();
        scrollOffset = 0;
        changeCurrentItem(index);
        if (!touching) {
            finishScrolling();
        }
        invalidate();
    }

    /** Adds a listener told when the user starts scrolling and when the wheel settles. */
    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /** Removes a listener added with {@link #addScrollingListener}. */
    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    /** Adds a listener told whenever the current item changes. */
    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /** Removes a listener added with {@link #addChangingListener}. */
    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void changeCurrentItem(int newItem) {
        if (newItem == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = newItem;
        for (OnWheelChangedListener l : changingListeners) {
            l.onChanged(this, old, newItem);
        }
    }

    private void startScrolling() {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener l : scrollingListeners) {
                l.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        justifying = false;
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener l : scrollingListeners) {
                l.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    // ---- measuring and drawing ----

    private float itemsWidth() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        float w = adapter.getMaximumLength() * centerPaint.measureText("0");
        String first = adapter.getItem(0);
        String last = adapter.getItem(count - 1);
        if (first != null) {
            w = Math.max(w, centerPaint.measureText(first));
        }
        if (last != null) {
            w = Math.max(w, centerPaint.measureText(last));
        }
        return w;
    }

    private float labelWidth() {
        return label == null || label.length() == 0 ? 0 : labelGap + labelPaint.measureText(label);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sidePadding = Math.round(labelGap * 2);
        int width = (int) Math.ceil(itemsWidth() + labelWidth()) + 2 * sidePadding
                + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int content = h - getPaddingTop() - getPaddingBottom();
        if (content >= VISIBLE_ITEMS) {
            // Spread the rows over the height the layout gave us.
            itemHeight = content / VISIBLE_ITEMS;
        }
        stopAnimation();
        scrollOffset = 0;
        if (!touching) {
            finishScrolling();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float centerY = (top + bottom) / 2f;
        float half = itemHeight / 2f;

        canvas.drawRect(left, centerY - half, right, centerY + half, highlightPaint);
        canvas.drawLine(left, centerY - half, right, centerY - half, linePaint);
        canvas.drawLine(left, centerY + half, right, centerY + half, linePaint);

        float itemsW = itemsWidth();
        float labelW = labelWidth();
        float startX = left + (right - left - itemsW - labelW) / 2f;
        float textX = startX + itemsW / 2f;
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;

        int count = getItemsCount();
        if (count > 0) {
            canvas.save();
            canvas.clipRect(left, top, right, bottom);
            int range = VISIBLE_ITEMS / 2 + 1;
            for (int i = -range; i <= range; i++) {
                int index = currentItem + i;
                if (cyclic) {
                    index = mod(index, count);
                } else if (index < 0 || index >= count) {
                    continue;
                }
                String text = adapter.getItem(index);
                if (text == null) {
                    continue;
                }
                float rowCenter = centerY + i * itemHeight + scrollOffset;
                float distance = Math.abs(rowCenter - centerY) / itemHeight;
                Paint paint;
                if (distance < 0.5f) {
                    paint = centerPaint;
                } else {
                    paint = itemPaint;
                    paint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance * 0.3f)));
                }
                canvas.drawText(text, textX, rowCenter + baselineShift, paint);
            }
            canvas.restore();
        }

        if (labelW > 0) {
            canvas.drawText(label, startX + itemsW + labelGap, centerY + baselineShift, labelPaint);
        }
    }

    // ---- touch and animation ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                dragging = false;
                downY = event.getY();
                lastY = downY;
                if (scrollingPerformed) {
                    // Catch the wheel while it is still moving.
                    stopAnimation();
                    beginDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    // lastY stays at the down point, so the rows catch up with the finger.
                    beginDrag();
                }
                if (dragging) {
                    int delta = (int) (y - lastY);
                    if (delta != 0) {
                        lastY += delta;
                        scrollBy(delta);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        fling((int) velocity);
                    } else {
                        justify();
                    }
                } else {
                    performClick();
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    justify();
                }
                endTouch();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void beginDrag() {
        dragging = true;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        startScrolling();
    }

    private void endTouch() {
        touching = false;
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Moves the rows by {@code delta} pixels, moving the current item whenever another row
     * comes closer to the centre. Returns true when a non-cyclic wheel was stopped at an end.
     */
    private boolean scrollBy(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return true;
        }
        scrollOffset += delta;
        int steps = Math.round((float) scrollOffset / itemHeight);
        int item = currentItem - steps;
        boolean hitEnd = false;
        if (cyclic) {
            item = mod(item, count);
        } else if (item < 0) {
            steps = currentItem;
            item = 0;
        } else if (item >= count) {
            steps = currentItem - (count - 1);
            item = count - 1;
        }
        scrollOffset -= steps * itemHeight;
        if (!cyclic) {
            if ((item == 0 && scrollOffset > 0) || (item == count - 1 && scrollOffset < 0)) {
                scrollOffset = 0;
                hitEnd = true;
            }
        }
        changeCurrentItem(item);
        invalidate();
        return hitEnd;
    }

    /** Flings with the release velocity, aiming the stop exactly at an item. */
    private void fling(int velocity) {
        stopAnimation();
        lastScrollerY = 0;
        scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
        int target = Math.round((float) (scrollOffset + scroller.getFinalY()) / itemHeight)
                * itemHeight - scrollOffset;
        if (!cyclic) {
            int count = getItemsCount();
            int maxDown = currentItem * itemHeight - scrollOffset;
            int maxUp = -(count - 1 - currentItem) * itemHeight - scrollOffset;
            target = Math.max(maxUp, Math.min(maxDown, target));
        }
        scroller.setFinalY(target);
        postOnAnimation(animationStep);
    }

    /** Snaps to the nearest item, then reports the end of scrolling. */
    private void justify() {
        stopAnimation();
        if (scrollOffset == 0) {
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, -scrollOffset, SNAP_DURATION);
        postOnAnimation(animationStep);
    }

    private void onAnimationDone() {
        if (!justifying) {
            justify();
        } else {
            finishScrolling();
        }
    }

    private void stopAnimation() {
        scroller.forceFinished(true);
        removeCallbacks(animationStep);
        justifying = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        scrollOffset = 0;
        endTouch();
        finishScrolling();
        super.onDetachedFromWindow();
    }

    private static int mod(int value, int count) {
        int m = value % count;
        return m < 0 ? m + count : m;
    }
}
