/*
 * Serves a caller-supplied list of fragments to a ViewPager through the support
 * FragmentPagerAdapter, with each page position mapped straight to a list index; the list
 * reference is kept as given, not copied.
 */
package com.pritatia.iafc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/** 切换fragment地适配器 */
public final class FragmentListPagerAdapter extends FragmentPagerAdapter {

    /**
     * Indexed directly by page position, and getCount reports its size, so it must be non-null
     * before the pager queries the adapter.
     */
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public final Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Delegates to the base class, which detaches the fragment rather than removing it, so it
        // stays in the FragmentManager.
        super.destroyItem(container, position, object);
    }
}
