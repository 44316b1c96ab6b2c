/*
 * Keeps the banner dots and auto-scrolling in step with the pager. On a page change it reduces the
 * position modulo the page count, disables the dot at currentPage, enables the new dot and stores
 * the new index. Disabling before enabling means that selecting the same page leaves its dot on.
 * Dragging pauses auto-scroll; idle and settling resume it.
 */
package com.pritatia.iafc.park;

import android.support.v4.view.ViewPager;

import java.util.List;

final class ParkPageChangeListener implements ViewPager.OnPageChangeListener {
    final ParkActivity parkActivity;
    final List imageViews;
    ParkPageChangeListener(ParkActivity parkActivity, List imageViews) {
        this.parkActivity = parkActivity;
        this.imageViews = imageViews;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // The modulo keeps the dot index in range; with two pages, position 3 maps to dot 1.
        position = position % imageViews.size();
        parkActivity.pointContainer.getChildAt(parkActivity.currentPage).setEnabled(false);
        parkActivity.pointContainer.getChildAt(position).setEnabled(true);
        parkActivity.currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                parkActivity.autoScrollEnabled = true;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                parkActivity.autoScrollEnabled = true;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                parkActivity.autoScrollEnabled = false;
                break;
        }
    }
}
