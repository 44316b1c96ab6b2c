/*
 * Base for the look and placement of the slider captcha: subclasses choose where the block goes,
 * build its outline path and supply a shadow paint and a plain paint.
 */
package com.pritatia.iafc.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public abstract class CaptchaStyle {
    protected Context mContext;

    public CaptchaStyle(Context context) {
        mContext = context;
    }

    public abstract CaptchaPoint randomPoint(int width, int height, int blockSize);

    /**
     * Defaults to randomPoint, so a style overrides this only when loose placement should differ.
     */
    public CaptchaPoint randomPointLoose(int width, int height, int blockSize) {
        return randomPoint(width, height, blockSize);
    }


    public abstract Path createSliderShape(int width);

    /**
     * Empty by default, so an extra outline is optional for a style.
     */
    public void drawDecoration(Canvas canvas, Path shapePath) {}

    public abstract Paint createShadowPaint();

    public abstract Paint createPlainPaint();
}
