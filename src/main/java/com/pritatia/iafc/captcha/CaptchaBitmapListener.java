/*
 * Callback given to BitmapLoader that passes each loaded bitmap straight to the owning Captcha
 * through setBitmap, with no checks of its own.
 */
package com.pritatia.iafc.captcha;

import android.graphics.Bitmap;

import com.pritatia.iafc.common.utils.BitmapLoader;

final class CaptchaBitmapListener implements BitmapLoader.Callback {
    final Captcha captcha;

    CaptchaBitmapListener(final Captcha captcha) {
        this.captcha = captcha;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        captcha.setBitmap(bitmap);
    }
}
