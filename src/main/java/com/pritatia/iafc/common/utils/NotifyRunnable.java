/*
 * Delayed task that posts a prebuilt notification through its owner's manager with id 0, so each
 * posting replaces the previous one.
 */
package com.pritatia.iafc.common.utils;

import android.app.Notification;

final class NotifyRunnable implements Runnable {
    final NotificationHelper2 owner;
    final Notification notification;

    NotifyRunnable(NotificationHelper2 owner, Notification notification) {
        this.owner = owner;
        this.notification = notification;
    }

    @Override
    public final void run() {
        owner.notificationManager.notify(0, notification);
    }
}
