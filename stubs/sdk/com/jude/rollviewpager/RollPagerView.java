/*
 * Stand-in for RollPagerView (com.jude.rollviewpager), compiled with the app. A RelativeLayout
 * holding a support ViewPager that shows the adapter's pages, with an optional row of dots at the
 * bottom. Autoplay moves to the next page (wrapping to the first) every play delay while the view is
 * attached; the animation duration is kept but the ViewPager's own page animation is used.
 */
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.hintview.ColorPointHintView;

/** A banner: pages from an adapter, turned automatically, with dots showing the current one. */
public class RollPagerView extends RelativeLayout {
    private static final int HINT_HEIGHT_DP = 20;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            schedulePlay();
        }
    };
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateHint();
            schedulePlay();
        }
    };
    private PagerAdapter adapter;
    private ColorPointHintView hintView;
    private int playDelay;
    private int animationDuration;
    private boolean attached;

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null) {
                    hintView.setCurrent(position);
                }
            }
        });
    }

    /** The pager inside, for reading the current page. */
    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Sets the pages to show and starts autoplay if there is more than one. */
    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        viewPager.setAdapter(adapter);
        updateHint();
        schedulePlay();
    }

    /** Sets the time (ms) between two automatic page turns; 0 or less stops autoplay. */
    public void setPlayDelay(int delayMillis) {
        playDelay = delayMillis;
        schedulePlay();
    }

    /** Keeps the page-turn animation duration (ms); the stand-in uses the ViewPager's own. */
    public void setAnimationDurtion(int durationMillis) {
        animationDuration = durationMillis;
    }

    /** Sets the dots shown at the bottom; null shows none. */
    public void setHintView(ColorPointHintView hintView) {
        if (this.hintView != null) {
            removeView(this.hintView);
        }
        this.hintView = hintView;
        if (hintView != null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    (int) (HINT_HEIGHT_DP * getResources().getDisplayMetrics().density));
            params.addRule(ALIGN_PARENT_BOTTOM);
            addView(hintView, params);
            updateHint();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch restarts the wait, so the page does not turn under the finger.
        schedulePlay();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        schedulePlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    private void updateHint() {
        if (hintView != null) {
            hintView.initView(adapter == null ? 0 : adapter.getCount());
            hintView.setCurrent(viewPager.getCurrentItem());
        }
    }

    private void schedulePlay() {
        handler.removeCallbacks(advance);
        if (attached && playDelay > 0 && adapter != null && adapter.getCount() > 1) {
            handler.postDelayed(advance, playDelay);
        }
    }
}
