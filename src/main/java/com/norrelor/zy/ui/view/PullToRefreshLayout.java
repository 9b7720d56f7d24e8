/*
 * Holds one Pullable content view between a header label above it and a footer label below it, and
 * moves all three together by a vertical offset applied as translation. dispatchTouchEvent watches
 * each gesture; once startPull accepts a drag in a direction the content allows, the children's
 * gesture is cancelled, drag() follows the finger with resistance and updates the state, and
 * release() starts a refresh or load-more through the listener or springs back. The caller ends a
 * request with refreshFinish or loadmoreFinish, which shows the result text and then springs the
 * content back to rest; the spring runnable animates each offset change on the main-thread
 * handler.
 */
package com.norrelor.zy.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * Container holding a {@link Pullable} content view. Pulling the content down past the header
 * asks the listener to refresh; pulling it up past the footer asks it to load more. Header and
 * footer are plain TextViews built in code.
 */
public class PullToRefreshLayout extends ViewGroup {

    /** Result for {@link #refreshFinish(int)} / {@link #loadmoreFinish(int)}: success. */
    public static final int SUCCEED = 0;
    /** Result for {@link #refreshFinish(int)} / {@link #loadmoreFinish(int)}: failure. */
    public static final int FAIL = 1;

    /** Receives refresh and load-more requests. */
    public interface OnRefreshListener {
        /** The content was pulled down and released past the header. */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /** The content was pulled up and released past the footer. */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * Pull states: INIT at rest or short of a threshold, RELEASE_TO_* once past the header or
     * footer height, REFRESHING/LOADING while the listener works, DONE while the result text
     * shows; new pulls are refused in DONE.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;
    /**
     * How long the result text stays fully shown before the content springs back.
     */
    private static final long RESULT_SHOW_MS = 800;
    /**
     * Delay between spring steps, about one frame at 60 Hz.
     */
    private static final long FRAME_MS = 16;

    private final TextView header;
    private final TextView footer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Distance the finger must travel from downY before a pull may start, so small jitters still
     * reach the content.
     */
    private final int touchSlop;
    /**
     * Smallest spring step, 2 dp, so the end of the animation does not crawl by ever smaller
     * quarters.
     */
    private final float minStep;
    private OnRefreshListener listener;
    private int state = INIT;
    /** Content shift: above 0 the header shows, below 0 the footer shows. */
    private float offset;
    /**
     * Offset the spring is moving towards: 0 at rest, the header height while refreshing, minus
     * the footer height while loading.
     */
    private float target;
    /**
     * True while this layout owns the gesture and the children have been sent a cancel.
     */
    private boolean pulling;
    /**
     * Direction of the current pull, 1 down and -1 up; drag() uses it to keep the offset on one
     * side of 0.
     */
    private int pullDir;
    /**
     * Y of the active pointer where the current pull test started; reset when the pointer changes
     * or the content takes the gesture back.
     */
    private float downY;
    private float lastY;
    /**
     * Pointer whose movement is followed; -1 between gestures.
     */
    private int activeId = -1;

    /** Moves {@link #offset} a step towards {@link #target} each frame. */
    private final Runnable spring = new Runnable() {
        @Override
        public void run() {
            // Each frame covers a quarter of the remaining distance but at least minStep, and
            // snaps once the step would overshoot. With a 2.0 density (minStep 4) and offset 100
            // towards 0, the offset goes 75, 56.25, about 42.2, and so on until the gap is 4 or
            // less.
            float diff = target - offset;
            float step = Math.max(Math.abs(diff) / 4f, minStep);
            if (Math.abs(diff) <= step) {
                offset = target;
                // Arriving at rest after a finished request is what returns the state to INIT and
                // restores the prompt texts.
                if (offset == 0 && state == DONE) {
                    setState(INIT);
                }
            } else {
                offset += Math.signum(diff) * step;
                handler.postDelayed(this, FRAME_MS);
            }
            applyOffset();
        }
    };

    private final Runnable hideResult = new Runnable() {
        @Override
        public void run() {
            springTo(0);
        }
    };

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The header and footer are added here first, so they are children 0 and 1 and views inflated
     * from a layout follow them.
     */
    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minStep = 2 * density;
        header = makeText(context, density);
        footer = makeText(context, density);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Sets the initial prompt texts on both labels.
        setState(INIT);
    }

    private static TextView makeText(Context context, float density) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(0xFF888888);
        tv.setMinHeight((int) (50 * density));
        return tv;
    }

    /** Sets who receives refresh and load-more requests. */
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Ends a refresh: shows the result, then hides the header. Ignored when none is running. */
    public void refreshFinish(int result) {
        if (state != REFRESHING) {
            return;
        }
        header.setText(result == SUCCEED ? "刷新成功" : "刷新失败");
        // The result text set above must be set before finish(), which keeps it by not calling
        // setState.
        finish();
    }

    /** Ends a load-more: shows the result, then hides the footer. Ignored when none is running. */
    public void loadmoreFinish(int result) {
        if (state != LOADING) {
            return;
        }
        footer.setText(result == SUCCEED ? "加载成功" : "加载失败");
        finish();
    }

    private void finish() {
        handler.removeCallbacks(hideResult);
        // Nothing to animate back: the content is already at rest and not held by the finger, so
        // reset at once.
        if (offset == 0 && !pulling) {
            handler.removeCallbacks(spring);
            target = 0;
            setState(INIT);
            return;
        }
        // Assigned directly rather than through setState so the result text is not overwritten by
        // a prompt.
        state = DONE;
        handler.postDelayed(hideResult, RESULT_SHOW_MS);
    }

    private void setState(int s) {
        state = s;
        // Each state writes both labels, so the label not in use is always left showing its idle
        // prompt.
        header.setText(s == REFRESHING ? "正在刷新..."
                : s == RELEASE_TO_REFRESH ? "释放立即刷新" : "下拉刷新");
        footer.setText(s == LOADING ? "正在加载..."
                : s == RELEASE_TO_LOAD ? "释放立即加载" : "上拉加载更多");
    }

    /** The first child implementing {@link Pullable}, or null. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            // The header and footer labels are plain TextViews, so they are excluded explicitly.
            if (c != header && c != footer && c instanceof Pullable) {
                return c;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0;
        int h = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            // Header and footer do not count towards this layout's size; they sit outside its
            // bounds.
            if (c == header || c == footer || c.getVisibility() == GONE) {
                continue;
            }
            measureChild(c, widthMeasureSpec, heightMeasureSpec);
            w = Math.max(w, c.getMeasuredWidth() + getPaddingLeft() + getPaddingRight());
            h = Math.max(h, c.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
        }
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
        // The labels need the final width, so they are measured only after setMeasuredDimension.
        int exactW = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int freeH = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(exactW, freeH);
        footer.measure(exactW, freeH);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        // Header lies just above the top edge and footer just below the bottom edge, off screen
        // until the offset translates them in.
        header.layout(0, -header.getMeasuredHeight(), w, 0);
        footer.layout(0, h, w, h + footer.getMeasuredHeight());
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c != header && c != footer && c.getVisibility() != GONE) {
                int pl = getPaddingLeft();
                int pt = getPaddingTop();
                c.layout(pl, pt, pl + c.getMeasuredWidth(), pt + c.getMeasuredHeight());
            }
        }
        // Reapplies the current offset so views laid out again keep the same shift.
        applyOffset();
    }

    /** Shifts every child (header, content, footer) by the current offset. */
    private void applyOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
        invalidate();
    }

    private int headerHeight() {
        // At least 1 so the release threshold is never 0 before the labels are measured.
        return Math.max(1, header.getMeasuredHeight());
    }

    private int footerHeight() {
        return Math.max(1, footer.getMeasuredHeight());
    }

    private void springTo(float t) {
        target = t;
        handler.removeCallbacks(spring);
        handler.post(spring);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activeId = ev.getPointerId(0);
                downY = lastY = ev.getY();
                pulling = false;
                super.dispatchTouchEvent(ev);
                // Returning true even when no child consumes the down keeps the later move events
                // coming here.
                return true; // keep receiving the gesture even if no child wants it
            case MotionEvent.ACTION_POINTER_DOWN:
                // Switching to the new finger and resetting downY and lastY avoids a jump in dy.
                activeId = ev.getPointerId(ev.getActionIndex());
                downY = lastY = ev.getY(ev.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int idx = ev.getActionIndex();
                if (ev.getPointerId(idx) == activeId && ev.getPointerCount() > 1) {
                    // Only two pointers are tracked by index, so the survivor is whichever of
                    // index 0 and 1 did not lift.
                    int other = idx == 0 ? 1 : 0;
                    activeId = ev.getPointerId(other);
                    downY = lastY = ev.getY(other);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int idx = ev.findPointerIndex(activeId);
                if (idx < 0) {
                    break;
                }
                float y = ev.getY(idx);
                float dy = y - lastY;
                lastY = y;
                if (!pulling && startPull(y - downY, dy)) {
                    pulling = true;
                    handler.removeCallbacks(spring);
                    // The children get a cancel so they stop their own scroll or press before the
                    // layout moves them.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    ViewParent p = getParent();
                    if (p != null) {
                        // Keeps a scrolling parent from taking the gesture over while pulling.
                        p.requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                if (pulling) {
                    drag(dy);
                    if (offset == 0) {
                        // Pushed back to rest: hand the rest of the gesture to the content.
                        pulling = false;
                        downY = y;
                        // A synthetic down restarts the children's gesture at the current point,
                        // so the content can scroll on in the same touch.
                        MotionEvent down = MotionEvent.obtain(ev.getEventTime(), ev.getEventTime(),
                                MotionEvent.ACTION_DOWN, ev.getX(idx), y, ev.getMetaState());
                        super.dispatchTouchEvent(down);
                        down.recycle();
                    }
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activeId = -1;
                if (pulling) {
                    pulling = false;
                    // Up and cancel are not passed to the children, which already received a
                    // cancel when the pull began.
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Whether a drag of {@code total} so far (last step {@code dy}) should start a pull. */
    private boolean startPull(float total, float dy) {
        View content = getContent();
        if (content == null || state == DONE) {
            return false;
        }
        Pullable p = (Pullable) content;
        // A pull down is refused while loading and a pull up while refreshing; the offset checks
        // allow pulling further in the direction already shown, for example while refreshing.
        if (total > touchSlop && dy > 0 && offset >= 0 && state != LOADING && p.canPullDown()) {
            pullDir = 1;
            return true;
        }
        if (total < -touchSlop && dy < 0 && offset <= 0 && state != REFRESHING && p.canPullUp()) {
            pullDir = -1;
            return true;
        }
        return false;
    }

    /** Moves the content by {@code dy} with resistance growing with the distance. */
    private void drag(float dy) {
        float h = Math.max(1, getHeight());
        // Resistance grows with the shift: with a height of 1000, a 10 px finger move shifts 5 px
        // at rest and about 2.86 px at offset 500.
        float next = offset + dy / (2f + 3f * Math.abs(offset) / h);
        // The offset stays between 0 and the full height on the pull's side.
        next = pullDir > 0 ? Math.max(0, Math.min(h, next)) : Math.min(0, Math.max(-h, next));
        offset = next;
        // While a request runs or its result shows, dragging moves the content without changing
        // the state.
        if (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
            if (offset > 0) {
                setState(offset >= headerHeight() ? RELEASE_TO_REFRESH : INIT);
            } else {
                setState(-offset >= footerHeight() ? RELEASE_TO_LOAD : INIT);
            }
        }
        applyOffset();
    }

    /** Finger lifted during a pull: start a request or spring back. */
    private void release() {
        if (state == RELEASE_TO_REFRESH) {
            setState(REFRESHING);
            springTo(headerHeight());
            if (listener != null) {
                // The listener is called after the spring is posted, so it may call refreshFinish
                // straight away.
                listener.onRefresh(this);
            }
        } else if (state == RELEASE_TO_LOAD) {
            setState(LOADING);
            springTo(-footerHeight());
            if (listener != null) {
                listener.onLoadMore(this);
            }
        } else if (state == REFRESHING) {
            // Released during a running request: go back to showing the header or footer rather
            // than hiding it.
            springTo(headerHeight());
        } else if (state == LOADING) {
            springTo(-footerHeight());
        } else {
            springTo(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops both the spring and the pending result hide.
        handler.removeCallbacksAndMessages(null);
        pulling = false;
        if (state != REFRESHING && state != LOADING) {
            target = 0;
            setState(INIT);
        }
        // Snaps straight to the target without animation: a running request keeps its header or
        // footer shown, otherwise the content rests at 0.
        offset = target;
        applyOffset();
    }
}
