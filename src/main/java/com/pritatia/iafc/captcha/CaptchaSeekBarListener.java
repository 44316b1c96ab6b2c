/*
 * Drives the captcha slider from a SeekBar. Touch start arms a check, the first progress change
 * decides whether the drag counts, later changes move the puzzle block across the picture, and
 * release asks the picture view to verify. The Captcha flags justStarted and dragEnabled carry
 * state between these callbacks, so they must fire in that order.
 */
package com.pritatia.iafc.captcha;

import android.widget.SeekBar;

final class CaptchaSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Captcha captcha;

    CaptchaSeekBarListener(final Captcha captcha) {
        this.captcha = captcha;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {

        // Only the first progress event after onStartTrackingTouch takes this branch, and its
        // decision holds for the whole gesture.
        if (captcha.justStarted) {
            captcha.justStarted = false;

            // 拖动必须从起点附近开始
            if (progress > 10) {
                captcha.dragEnabled = false;
            } else {
                captcha.dragEnabled = true;
                captcha.failView.setVisibility(android.view.View.GONE);
                PictureVertifyView view = captcha.pictureView;
                // Before the first move the picture view records the start time and enters state
                // 1, with the block put back at left 0.
                view.startTime = System.currentTimeMillis();
                view.mState = 1;
                view.blockPosition.left = (int) (0.0F * (view.getWidth() - view.blockSize));
                view.invalidate();
            }
        }

        if (captcha.dragEnabled) {
            PictureVertifyView view = captcha.pictureView;
            view.mState = 2;
            // Maps progress 0–100 onto the width left free by the block; e.g. progress 50, view
            // width 600 and blockSize 100 give left 250.
            view.blockPosition.left = (int) (progress / 100.0F * (view.getWidth() - view.blockSize));
            view.invalidate();
        } else {
            // While dragEnabled is false, every move snaps the thumb back to 0, so a refused drag
            // cannot move the slider.
            seekBar.setProgress(0);
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
        captcha.justStarted = true;
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {

        // Only an accepted drag is verified; a refused one ends without a check.
        if (captcha.dragEnabled) {
            captcha.pictureView.verify();
        }
    }
}
