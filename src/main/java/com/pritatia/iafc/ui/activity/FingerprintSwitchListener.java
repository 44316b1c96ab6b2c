/*
 * Handles the fingerprint slide switch. Switching on opens FingerprintActivity, switching off
 * stores "0" as the fingerprint setting for the user id saved under "sp_fingerprint_uid".
 */
package com.pritatia.iafc.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.pritatia.iafc.commonx.fingerprint.ui.FingerprintActivity;
import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.commonx.widget.SlideSwitchButton;

final class FingerprintSwitchListener implements SlideSwitchButton.SlideListener {
    final SettingsActivity2 activity;

    FingerprintSwitchListener(SettingsActivity2 activity) {
        this.activity = activity;
    }

    @Override // com.pritatia.iafc.commonx.widget.SlideSwitchButton.SlideListener
    public final void openState(boolean open, View view) {
        if (open) {
            // Fingerprint support starts at API 23, so on older devices switching on launches
            // nothing.
            if (Build.VERSION.SDK_INT >= 23) {
                this.activity.startActivity(new Intent(this.activity.mContext, FingerprintActivity.class));
            }
        } else {
            // The uid falls back to "" when no "sp_fingerprint_uid" ticket setting is stored; the
            // application context is used for both the read and the write.
            PrefsUtil.saveFingerprint(this.activity.getApplicationContext(), PrefsUtil.getTicketSetting(this.activity.getApplicationContext(), "sp_fingerprint_uid", ""), "0");
        }
    }
}
