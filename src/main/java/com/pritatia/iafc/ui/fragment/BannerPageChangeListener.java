/*
 * Keeps the banner indicator dots in step with the selected page and pauses the auto-scroll while
 * the user drags the pager.
 */
package com.pritatia.iafc.ui.fragment;

import android.support.v4.view.ViewPager;

final class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
    final HomeHeaderFragment fragment;
    BannerPageChangeListener(HomeHeaderFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // banner轮播，设置点选中
        int newIndex = position % fragment.bannerViews.size();
        // Every dot is disabled first, so only the selected dot stays enabled and its selector
        // background shows it as chosen.
        for (int i = 0; i < fragment.pointContainer.getChildCount(); i++) {
            fragment.pointContainer.getChildAt(i).setEnabled(false);
        }
        fragment.pointContainer.getChildAt(newIndex).setEnabled(true);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING://1:正在拖动
                // While this is false, BannerAutoScrollTask keeps rescheduling itself but does not
                // change the page.
                fragment.autoScrollEnabled = false;
                break;
            case ViewPager.SCROLL_STATE_IDLE://0:滚动结束
                fragment.autoScrollEnabled = true;
                break;
            case ViewPager.SCROLL_STATE_SETTLING://2:自动滑向最终位置
                fragment.autoScrollEnabled = true;
                break;
        }
    }
}
