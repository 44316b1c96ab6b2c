/*
 * Handles the gesture-lock slide switch. Switching on opens SetGestureLockActivity, switching off
 * saves "0" as the gesture setting for the stored user.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Intent;
import android.view.View;

import com.pritatia.iafc.commonx.gesture.ui.SetGestureLockActivity;
import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.commonx.widget.SlideSwitchButton;

final class GestureSwitchListener implements SlideSwitchButton.SlideListener {
    final SettingsActivity2 activity;

    GestureSwitchListener(SettingsActivity2 activity) {
        this.activity = activity;
    }

    @Override // com.pritatia.iafc.commonx.widget.SlideSwitchButton.SlideListener
    public final void openState(boolean open, View view) {
        if (open) {
            // This listener writes no preference when the switch turns on.
            this.activity.startActivity(new Intent(this.activity.mContext, SetGestureLockActivity.class));
        } else {
            // The user key comes from the same "sp_fingerprint_uid" setting the fingerprint switch
            // reads, defaulting to "".
            PrefsUtil.saveGesture(this.activity.getApplicationContext(), PrefsUtil.getTicketSetting(this.activity.getApplicationContext(), "sp_fingerprint_uid", ""), "0");
        }
    }
}
