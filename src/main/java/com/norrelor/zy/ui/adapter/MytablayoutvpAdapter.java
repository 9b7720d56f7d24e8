/*
 * Feeds a tabbed ViewPager: page i shows fragments[i] and its tab reads titles[i].
 */
package com.norrelor.zy.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a list of fragments with a tab title each (titles[i] names page i).
 */
public class MytablayoutvpAdapter extends FragmentPagerAdapter {

    private final List<String> titles;
    private final List<Fragment> fragments;

    public MytablayoutvpAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The fragments alone decide the page count; the titles list may be shorter.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A page without a title gets null instead of an IndexOutOfBoundsException. For example,
        // two titles with three fragments leave page 2 with no title.
        return position < titles.size() ? titles.get(position) : null;
    }
}
