/*
 * On the "android.action.alarm" broadcast, replaces the activity's priceRequest with a new
 * "queryPrice" ServiceRequest and sends it. On API 19 and later it then asks the activity to reset
 * the alarm. Any other action is ignored.
 */
package com.pritatia.iafc.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pritatia.iafc.auth.ServiceRequest;

/**
 * Home Page Alarm Receiver
 */
final class HomePageAlarmReceiver extends BroadcastReceiver {
    final HomePageActivity activity;

    /**
     * Constructor
     *
     * @param activity activity
     */
    HomePageAlarmReceiver(final HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, Intent intent) {
        switch (intent.getAction()) {
            case "android.action.alarm":
                this.activity.priceRequest = new ServiceRequest(this.activity, "queryPrice");
                activity.priceRequest.request(null);
                // The alarm is re-armed here only on SDK 19 and above. On earlier versions the
                // next price query depends on how the alarm was first scheduled.
                if (Build.VERSION.SDK_INT >= 19) {
                    this.activity.resetAlarm();
                }

                break;
            default:
                break;
        }
    }
}
