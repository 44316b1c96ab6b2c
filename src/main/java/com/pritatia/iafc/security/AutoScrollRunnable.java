/*
 * Drives the contract banner's auto-scroll loop. While the activity's running flag is set, each
 * run advances the pager one page if autoScroll allows, then reposts itself after scrollDelay
 * milliseconds.
 */
package com.pritatia.iafc.security;

final class AutoScrollRunnable implements Runnable {

     AutoScrollRunnable(ContractActivity activity) {
        super();
        contractActivity = activity;
    }

    @Override
    public final void run() {
        // Once onDestroy clears running, the runnable stops reposting itself, which ends the loop.
        if(this.contractActivity.running){
            if(this.contractActivity.autoScroll){
                this.contractActivity.mViewPager.setCurrentItem(this.contractActivity.mViewPager.getCurrentItem() + 1, true);
                this.contractActivity.mHandler.postDelayed(this.contractActivity.autoScrollRunnable, this.contractActivity.scrollDelay);
            } else {
                // During a drag the page is left alone, but the loop keeps ticking so advancing
                // resumes afterwards.
                this.contractActivity.mHandler.postDelayed(this.contractActivity.autoScrollRunnable, this.contractActivity.scrollDelay);
            }
        }
    }

    private final ContractActivity contractActivity;
}
