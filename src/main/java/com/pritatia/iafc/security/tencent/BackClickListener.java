/*
 * Passes a tap on the settings back arrow to SettingActivity.onKeyDown as a made-up Back key-down
 * event, so the arrow and the key share one exit path.
 */
package com.pritatia.iafc.security.tencent;

import android.view.KeyEvent;
import android.view.View;

/**
 * The back arrow leaves the settings the same way the Back key does, returning them.
 */
final class BackClickListener implements View.OnClickListener {
    final SettingActivity activity;

    BackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
