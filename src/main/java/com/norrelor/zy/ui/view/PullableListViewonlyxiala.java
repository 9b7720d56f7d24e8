package com.norrelor.zy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullableListViewonlyxiala extends ListView implements Pullable {
    public PullableListViewonlyxiala(Context context) {
        super(context);
    }

    public PullableListViewonlyxiala(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListViewonlyxiala(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 判断是否滑动到顶部
     *
     * @return
     */
    public boolean canPullDown() {
        // Probe the same calls used below; any exception, such as no child laid out yet for a
        // non-empty list, refuses the pull.
        try {
            getCount();
            getFirstVisiblePosition();
            if (getCount() != 0)
                getChildAt(0).getTop();
        } catch (Exception e) {
            return false;
        }
        if (getCount() == 0) {
            // 没有item的时候也可以下拉刷新
            return true;
        } else if (getFirstVisiblePosition() == 0 &&getChildAt(0).getTop() >= 0) {
            // 滑到最顶部了
            return true;
        } else
            return false;
    }

    /**
     * Pull-up loading is never offered by this list.
     */
    @Override
    public boolean canPullUp() {
        return false;
    }

}
