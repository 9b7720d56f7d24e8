package com.norrelor.zy.listener;

import com.norrelor.zy.ui.view.PullToRefreshLayout;

/**
 * Pull-to-refresh listener whose screens override both gestures; the gesture ends when the screen
 * calls refreshFinish or loadmoreFinish.
 */
public class MyListener implements PullToRefreshLayout.OnRefreshListener {

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }
}
