/*
 * Dialog button handler that opens the system date settings from the starter's activity.
 * DDHQrCodeStarter.onConnected attaches it to its clock-correction dialog. It holds the starter
 * only to reach that package-visible activity field.
 */
package com.torderix.yisdk.ddhhelper;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class DateSettingsClickListener implements DialogInterface.OnClickListener {
    // final members
    final DDHQrCodeStarter owner;

    // constructors
    DateSettingsClickListener(DDHQrCodeStarter owner) {
        this.owner = owner;
    }

    // DialogInterface.OnClickListener methods
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        owner.activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
    }
}
