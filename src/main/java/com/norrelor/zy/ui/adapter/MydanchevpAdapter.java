/*
 * Feeds a ViewPager from a caller-built list of fragments. The page count is the list size, and
 * there are no titles.
 */
package com.norrelor.zy.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, one page each.
 */
public class MydanchevpAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public MydanchevpAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when it holds no fragment for it yet, so
        // the instance in the list is the one shown.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
