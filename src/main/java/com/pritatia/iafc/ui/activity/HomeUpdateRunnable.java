package com.pritatia.iafc.ui.activity;

final class HomeUpdateRunnable implements Runnable {
    final HomeActivity activity;

    HomeUpdateRunnable(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Wraps the activity call so it can be posted or handed to a thread.
        HomeActivity.access$6200(this.activity);
    }
}
