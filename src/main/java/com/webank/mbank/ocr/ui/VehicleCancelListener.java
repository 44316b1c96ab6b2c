/*
 * Click handler for the content area of the vehicle licence screen. It reports 200101 with a
 * user-cancelled message to the result listener, if one is set, and then finishes the activity.
 */
package com.webank.mbank.ocr.ui;

import android.view.View;

import com.webank.mbank.ocr.OcrConfig;

final class VehicleCancelListener implements View.OnClickListener {
    final VehicleLicenseActivity activity;

    VehicleCancelListener(VehicleLicenseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (OcrConfig.getInstance().resultListener != null) {
            OcrConfig.getInstance().resultListener.onFinish("200101", "用户取消操作");
        }
        this.activity.finish();
    }
}
