/*
 * UI-thread step after QrBitmapLoader. When the fragment's bitmap is non-null, it marks the device
 * active, shows the QR image, hides the failure and not-activated views, shows the refresh area
 * and adjusts window brightness. It then posts message 1 after 3000 ms.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.DeviceUtils;

final class QrBitmapShower implements Runnable {

    final QrBitmapLoader task;

    QrBitmapShower(QrBitmapLoader task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // A null bitmap leaves every view and the active status untouched.
        if (task.rideFragment.bitmap != null) {
            DeviceUtils.setActiveStatus(task.rideFragment.mContext, "1");
            task.rideFragment.qrCodeImage.setImageBitmap(task.rideFragment.bitmap);

            task.rideFragment.refreshButton.setText("已刷新");
            task.rideFragment.qrFailLayout.setVisibility(View.GONE);
            task.rideFragment.qrCodeImage.setVisibility(View.VISIBLE);
            task.rideFragment.unActivateLayout.setVisibility(View.GONE);
            task.rideFragment.unActivateImage.setVisibility(View.GONE);
            task.rideFragment.refreshLayout.setVisibility(View.VISIBLE);
            task.rideFragment.setWindowBrightness(R.drawable.agree);
            // Message 1 is posted only when the fragment has a handler.
            if (task.rideFragment.mHandler != null)
                task.rideFragment.mHandler.sendEmptyMessageDelayed(1, 3000);

        }
    }
}
