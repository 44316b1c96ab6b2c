/*
 * Advances the banner one page each tick, wrapping by modulo. With two banners, page 1 becomes
 * (1+1)%2 = 0. While the user drags, it skips the advance but still reposts itself. Once the
 * activity is no longer active, it stops reposting and the loop ends.
 */
package com.pritatia.iafc.park;

final class ParkAutoScrollTask implements Runnable {
    final ParkActivity parkActivity;

    ParkAutoScrollTask(ParkActivity parkActivity) {
        this.parkActivity = parkActivity;
    }

    @Override
    public void run() {
        if (parkActivity.active) {
            if (parkActivity.autoScrollEnabled) {
                parkActivity.mViewPager.setCurrentItem((parkActivity.mViewPager.getCurrentItem() + 1) % parkActivity.bannerResIds.length);
                parkActivity.mHandler.postDelayed(parkActivity.autoScrollTask, parkActivity.autoScrollDelay);
            } else {
                // 用户拖动时跳过切换，延时后再检测
                parkActivity.mHandler.postDelayed(parkActivity.autoScrollTask, parkActivity.autoScrollDelay);
            }
        }
    }
}
