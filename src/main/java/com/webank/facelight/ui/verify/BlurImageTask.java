/*
 * Hands a blurred bitmap to the FaceLiveFragment's face view and shows the blur view. Because it
 * touches views, it has to run on the UI thread.
 */
package com.webank.facelight.ui.verify;

import android.graphics.Bitmap;

final class BlurImageTask implements Runnable {
    final FaceLiveFragment presenter;
    final Bitmap blurBitmap;

    @Override
    public final void run() {
        presenter.faceView.setBlurImageView(blurBitmap);
        presenter.faceView.showBlurImageView();
    }

    BlurImageTask(final FaceLiveFragment presenter, final Bitmap blurBitmap) {
        this.presenter = presenter;
        this.blurBitmap = blurBitmap;
    }
}
