/*
 * Runnable that gives the fragment's preview view the blurred bitmap and then makes its blur image
 * view visible, in that order.
 */
package com.webank.facelight.ui.verify;

import android.graphics.Bitmap;

//set blur image task
final class BlurImageTask2 implements Runnable {
    final ActionFragment fragment;
    final Bitmap blurBitmap;

    BlurImageTask2(ActionFragment fragment, Bitmap bitmap) {
        this.fragment = fragment;
        this.blurBitmap = bitmap;
    }

    @Override
    public final void run() {
        this.fragment.previewView.setBlurImageView(blurBitmap);
        this.fragment.previewView.showBlurImageView();
    }
}
