/*
 * Lets the pull-to-refresh container ask a GridView whether it sits at either end of its cells.
 */
package com.norrelor.zy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that can be pulled down at its top (refresh) and up at its bottom (next page).
 */
public class PullablegridView extends GridView implements Pullable {
    public PullablegridView(Context context) {
        super(context);
    }

    public PullablegridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullablegridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        // Unlike the list version, the first cell's top is compared with the top padding rather
        // than 0.
        return getCount() == 0
                || (getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean canPullUp() {
        if (getCount() == 0) {
            return true;
        }
        if (getLastVisiblePosition() != getCount() - 1) {
            return false;
        }
        // Children are indexed from the first visible position, so this is the child index of the
        // last cell.
        int last = getLastVisiblePosition() - getFirstVisiblePosition();
        // The last cell must end inside the grid's bottom padding edge.
        return getChildAt(last) != null && getChildAt(last).getBottom() <= getMeasuredHeight() - getPaddingBottom();
    }
}
