/*
 * Keeps a banner's auto-play flag and its indicator dots in step with the ViewPager.
 * Auto-scrolling pauses while the user drags, and only the dot for the selected page stays
 * enabled.
 */
package com.pritatia.iafc.common.core;

import android.support.v4.view.ViewPager;

final class BannerPageChangeListener
    implements ViewPager.OnPageChangeListener
{

    final BannerController banner;

    BannerPageChangeListener(BannerController bannercontroller)
    {
        banner = bannercontroller;
    }

    @Override
    public final void onPageScrollStateChanged(int i)
    {
        // States 0, 1 and 2 are ViewPager's idle, dragging and settling states, and only dragging
        // turns auto-play off.
        switch(i)
        {
        case 0:
            banner.autoPlay = true;
            break;

        case 1:
            banner.autoPlay = false;
            break;

        case 2:
            banner.autoPlay = true;
            break;
        }
    }

    @Override
    public final void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public final void onPageSelected(int i)
    {
        // Reduces the page index to an image index, e.g. page 7 with 5 images enables dot 2.
        i %= banner.imageViews.size();
        for(int j = 0; j < banner.mPointerLayout.getChildCount(); j++)
            banner.mPointerLayout.getChildAt(j).setEnabled(false);

        banner.mPointerLayout.getChildAt(i).setEnabled(true);
    }
}
