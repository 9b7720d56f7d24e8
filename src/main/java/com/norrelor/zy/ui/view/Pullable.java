package com.norrelor.zy.ui.view;

/**
 * 使自定义可以刷新的控件，实现这个接口就可以了。
 */
public interface Pullable {
    /**
     * 判断是否可以加载更多(上啦)
     * @return
     */
    boolean canPullUp();
    /**
     * 判断是否可以下拉刷新
     * @return
     */
    boolean canPullDown();
}
