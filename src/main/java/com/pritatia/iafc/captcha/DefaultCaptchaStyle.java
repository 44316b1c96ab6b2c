/*
 * Default captcha style: a puzzle-piece outline scaled from one width, block positions drawn with
 * java.util.Random, a semi-transparent black shadow paint, a default plain paint and a white
 * dashed outline.
 */
package com.pritatia.iafc.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;

import java.util.Random;

public final class DefaultCaptchaStyle extends CaptchaStyle {


    public DefaultCaptchaStyle(Context context) {
        super(context);
    }

    @Override
    public final Path createSliderShape(final int width) {

        // Traced with width 100 (gap 20): a 100 by 100 outline with a tab 20 high between x 40 and
        // 60 on the top edge and a notch 20 deep between y 50 and 70 on the left edge.
        int gap = (int) (1f * width / 5);
        Path path = new Path();
        path.moveTo(0, gap);
        path.rLineTo(1f * width / 2.5f, 0);
        path.rLineTo(0, -gap);
        path.rLineTo(gap, 0);
        path.rLineTo(0, +gap);
        path.rLineTo(2 * gap, 0);
        path.rLineTo(0, +4 * gap);
        path.rLineTo(-5 * gap, 0);
        path.rLineTo(0, -1.5f * gap);
        path.rLineTo(gap, 0);
        path.rLineTo(0, -gap);
        path.rLineTo(-gap, 0);
        path.close();

        return path;
    }

    @Override
    @NonNull
    public final CaptchaPoint randomPoint(final int width, final int height, final int blockSize) {

        Random random = new Random();
        // nextInt needs a positive bound, so width must be at least blockSize; x is then raised to
        // at least blockSize, e.g. width 300 and block 60 draw 0–240 and turn 10 into 60.
        int x = random.nextInt(width - blockSize + 1);
        x = x < blockSize ? blockSize : x;
        int y = random.nextInt(height - blockSize + 1);
        y = y < 0 ? 0 : y;

        return new CaptchaPoint(x, y);
    }

    @NonNull
    @Override
    public final CaptchaPoint randomPointLoose(int width, int height, int blockSize) {
        // The same draw as randomPoint without the lower bound on x, so the block may start at the
        // left edge.
        Random random = new Random();
        int x = random.nextInt(width - blockSize + 1);
        int y = random.nextInt(height - blockSize + 1);
        y = y < 0 ? 0 : y;

        return new CaptchaPoint(x, y);
    }

    @Override
    public final Paint createShadowPaint() {

        Paint shadowPaint = new Paint();
        shadowPaint.setColor(Color.parseColor("#000000"));
        // Alpha 165 of 255 leaves the black shadow about 65% opaque.
        shadowPaint.setAlpha(165);

        return shadowPaint;
    }

    @Override
    public final Paint createPlainPaint() {
        return new Paint();
    }

    @Override
    public final void drawDecoration(Canvas canvas, Path shapePath) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        // Dashes 20 on and 20 off, starting 10 into the pattern, drawn with a 10-pixel stroke.
        paint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 10));
        canvas.drawPath(new Path(shapePath), paint);
    }
}
