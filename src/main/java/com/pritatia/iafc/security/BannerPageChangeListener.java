/*
 * Pauses the banner auto-scroll while the user drags the pager and turns it back on when the pager
 * settles or goes idle. The scroll and selection callbacks do nothing.
 */
package com.pritatia.iafc.security;

import android.support.v4.view.ViewPager;

final class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

    BannerPageChangeListener(ContractActivity activity) {
        contractActivity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {

    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // AutoScrollRunnable reads this flag on its next tick, so a drag only skips the advances
        // that fall while the finger is down.
        switch (state){
            case ViewPager.SCROLL_STATE_IDLE:
                this.contractActivity.autoScroll = true;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                this.contractActivity.autoScroll = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                this.contractActivity.autoScroll = true;
                break;
        }
    }

    private final ContractActivity contractActivity;
}
