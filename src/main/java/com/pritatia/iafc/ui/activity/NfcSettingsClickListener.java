/*
 * Dialog button handler that opens the system NFC settings screen from SDKOutSideActivity84.
 */
package com.pritatia.iafc.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class NfcSettingsClickListener implements DialogInterface.OnClickListener {
    final SDKOutSideActivity84 activity;

    NfcSettingsClickListener(SDKOutSideActivity84 activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // This action string is the value of Settings.ACTION_NFC_SETTINGS; the dialog and button
        // index are not used.
        this.activity.startActivity(new Intent("android.settings.NFC_SETTINGS"));
    }
}
