// Stand-in for the OCR SDK's home-key watcher (class not in the tree): tells the capture screen when the user presses Home or opens the recent apps while it scans.
package com.webank.mbank.ocr.ui.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class DetectController {

    public interface HomePressCallback {
        void onHomePressed();

        void onHomeReleased();
    }

    private final Context context;
    private HomePressCallback homePressListener;
    private BroadcastReceiver receiver;

    public DetectController(Context context) {
        this.context = context;
    }

    public void setHomePressListener(HomePressCallback listener) {
        this.homePressListener = listener;
    }

    public void start() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String reason = intent.getStringExtra("reason");
                if (homePressListener == null || reason == null) {
                    return;
                }
                if ("homekey".equals(reason)) {
                    homePressListener.onHomePressed();
                } else if ("recentapps".equals(reason)) {
                    homePressListener.onHomeReleased();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
