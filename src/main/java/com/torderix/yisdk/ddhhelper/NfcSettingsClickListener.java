/*
 * Dialog button handler that opens the system NFC settings from the starter's activity.
 * DDHQrCodeStarter.onCode case 6 attaches it to its turn-off-NFC dialog. It holds the starter only
 * to reach that package-visible activity field.
 */
package com.torderix.yisdk.ddhhelper;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class NfcSettingsClickListener implements DialogInterface.OnClickListener {
    // final members
    final DDHQrCodeStarter owner;

    // constructors
    NfcSettingsClickListener(DDHQrCodeStarter owner) {
        this.owner = owner;
    }

    // DialogInterface.OnClickListener methods
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        owner.activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
    }
}
