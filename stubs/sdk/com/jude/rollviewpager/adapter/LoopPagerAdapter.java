/*
 * Stand-in for RollPagerView's LoopPagerAdapter (com.jude.rollviewpager.adapter), compiled with the
 * app. It has one page per real item (no endless page range); RollPagerView's autoplay wraps from
 * the last page to the first.
 */
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

/** The pages of a RollPagerView: a view per real position. */
public abstract class LoopPagerAdapter extends PagerAdapter {

    /** The pager the adapter is made for; the stand-in needs nothing from it. */
    public LoopPagerAdapter(RollPagerView viewPager) {
    }

    /** Makes the page view of the real position 0..getRealCount()-1. */
    public abstract View getView(ViewGroup container, int position);

    /** The number of pages. */
    public abstract int getRealCount();

    @Override
    public int getCount() {
        return Math.max(0, getRealCount());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
