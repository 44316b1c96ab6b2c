/*
 * Plain mutable holder of two pixel offsets, left and top, with package-visible fields.
 */
package com.pritatia.iafc.captcha;

public final class CaptchaPoint {
    int left, top;

    public CaptchaPoint(int left, int top) {
        this.left = left;
        this.top = top;
    }
}
