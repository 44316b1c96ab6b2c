/*
 * Runnable that turns the QR content string into a bitmap with QrCodeGenerator and stores it in
 * the fragment's shared bitmap field. It then posts QrBitmapShower to the UI thread to display it.
 */
package com.pritatia.iafc.ui.fragment;

import android.graphics.Bitmap;

import com.pritatia.iafc.common.core.QrCodeGenerator;

final class QrBitmapLoader implements Runnable {

    final RideFragment rideFragment;
    final String qrContent;

    QrBitmapLoader(RideFragment rideFragment, String qrContent) {
        this.rideFragment = rideFragment;
        this.qrContent = qrContent;
    }

    @Override
    public final void run() {
        try {
            QrCodeGenerator.getInstance();
            Bitmap icon = RideFragment.subwayIcon;
            rideFragment.bitmap = QrCodeGenerator.createQrCode(qrContent);
            // The bitmap must be stored before this post, because QrBitmapShower reads it from the
            // fragment rather than receiving it.
            rideFragment.mActivity.runOnUiThread(new QrBitmapShower(this));
        } catch (Exception e) {
            // If generation throws, nothing is posted and the bitmap field keeps its previous
            // value.
            e.printStackTrace();
        }
    }
}
