/*
 * Reposts itself on the fragment's handler every scrollDelay milliseconds and moves the banner
 * pager forward one page each time. The loop ends once the fragment's running flag turns false.
 */
package com.pritatia.iafc.ui.fragment;

final class BannerAutoScrollTask implements Runnable {
    final HomeHeaderFragment fragment;
    BannerAutoScrollTask(HomeHeaderFragment fragment) {
        this.fragment =fragment;
    }

    @Override
    public final void run() {
        if (!fragment.running) {
            return;
        }

        // 没有 banner 时不切换页面，只继续等待
        if (!fragment.autoScrollEnabled || fragment.bannerViews.isEmpty()) {
            fragment.mHandler.postDelayed(fragment.autoScrollTask, fragment.scrollDelay);
            return;
        }

        // The next page wraps to the start; with three banners, page 2 becomes (2 + 1) % 3 = 0.
        int currentItem = (fragment.bannerPager.getCurrentItem() + 1) % fragment.bannerViews.size();
        fragment.bannerPager.setCurrentItem(currentItem);
        fragment.mHandler.postDelayed(fragment.autoScrollTask, fragment.scrollDelay);
    }
}
