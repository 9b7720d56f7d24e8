package com.norrelor.zy.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; pages then change only through setCurrentItem.
 */
public class MycansetscrollViewPager extends ViewPager {

    private boolean scrollble = true;

    public MycansetscrollViewPager(Context context) {
        super(context);
    }

    public MycansetscrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** False ignores swipes; the pages' own views still get their touches. */
    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollble && super.onTouchEvent(ev);
    }
}
