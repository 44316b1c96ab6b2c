/*
 * Feeds the guide ViewPager from GuideActivity's fragments list. The list is read again on every
 * call, so the page count and the pages follow whatever it holds at that moment.
 */
package com.pritatia.iafc.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Guide view pager adapter
 */
final class GuidePagerAdapter extends FragmentPagerAdapter {
    final GuideActivity activity;

    /**
     * Constructor
     *
     * @param activity  activity
     * @param fragmentManager   fragment manager
     */
    GuidePagerAdapter(final GuideActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return this.activity.fragments.size();
    }

    @Override
    public final Fragment getItem(int i) {
        // An index at or past the list size throws from get, so the list must not shrink after the
        // pager has read the count.
        return this.activity.fragments.get(i);
    }
}
