/*
 * Stand-in for QMUI's QMUIFragmentPagerAdapter: a pager adapter whose pages are the QMUIFragments
 * from createFragment(position). It rests on the androidx FragmentPagerAdapter stand-in (itself a
 * PagerAdapter), which adds each page's fragment to the ViewPager through the FragmentManager.
 */
package com.qmuiteam.qmui.arch;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class QMUIFragmentPagerAdapter extends FragmentPagerAdapter {

    public QMUIFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract QMUIFragment createFragment(int position);

    @Override
    public final Fragment getItem(int position) {
        return createFragment(position);
    }
}
