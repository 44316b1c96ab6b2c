/*
 * Listens to an Animator for one Captcha and passes on only the end event, to
 * Captcha.resetAfterAnimation; the start, cancel and repeat callbacks are left empty.
 */
package com.pritatia.iafc.captcha;

import android.animation.Animator;

final class CaptchaAnimatorListener implements Animator.AnimatorListener {
    final Captcha captcha;

    CaptchaAnimatorListener(final Captcha captcha) {
        this.captcha = captcha;
    }

    @Override
    public final void onAnimationStart(final Animator animator) {
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        captcha.resetAfterAnimation();
    }

    @Override
    public final void onAnimationCancel(final Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(final Animator animator) {
    }
}
