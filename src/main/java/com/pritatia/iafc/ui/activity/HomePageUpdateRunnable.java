/*
 * Runnable that calls HomePageActivity.checkAppUpdate on whichever thread or handler runs it.
 */
package com.pritatia.iafc.ui.activity;

final class HomePageUpdateRunnable implements Runnable {
    final HomePageActivity activity;

    HomePageUpdateRunnable(final HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.checkAppUpdate();
    }
}
