/*
 * Click handler for the confirm button of OfflineActivity. Each click posts an OfflineEvent with a
 * fixed message to the default EventBus, and every registered subscriber receives it.
 */
package com.pritatia.iafc.mpaasapi.activity;

import android.view.View;

import com.pritatia.iafc.mpaasapi.event.OfflineEvent;

import org.greenrobot.eventbus.EventBus;

final class ForceOfflineClickListener implements View.OnClickListener {
    final OfflineActivity outerActivity;

    ForceOfflineClickListener(OfflineActivity activity) {
        outerActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        EventBus.getDefault().post(new OfflineEvent("强制下线"));
    }
}
