/*
 * Runnable that moves a banner's ViewPager forward one page and reposts itself on the controller's
 * handler every intervalMs. The loop keeps going only while autoStart is true. While autoPlay is
 * false it just waits another interval.
 */
package com.pritatia.iafc.common.core;

final class BannerAutoScrollTask
    implements Runnable
{
    final BannerController banner;

    BannerAutoScrollTask(BannerController bannercontroller)
    {
        banner = bannercontroller;
    }

    @Override
    public final void run()
    {
        if(banner.autoStart)
        {
            if(banner.autoPlay)
            {
                // The modulo wraps the last page back to the first, e.g. item 4 of 5 images gives
                // (4 + 1) % 5 = 0.
                banner.viewPager.setCurrentItem((1 + banner.viewPager.getCurrentItem()) % banner.imageViews.size());
                banner.mHandler.postDelayed(banner.autoScroller, banner.intervalMs);
            } else
            {
                banner.mHandler.postDelayed(banner.autoScroller, banner.intervalMs);
            }
        }
    }
}
