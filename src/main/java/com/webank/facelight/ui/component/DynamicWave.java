/*
 * Draws two sine waves that fill the view from their crest down to the bottom edge and scroll
 * sideways at different speeds. onSizeChanged samples one sine period across the width into a
 * table. Each onDraw copies that table, rotated by each wave's own offset, into a per-wave buffer,
 * draws one vertical line per pixel column, advances the offsets and posts another invalidate, so
 * the motion repeats frame after frame. The surface is lifted by initHeight plus progress times
 * endHeight; the setters and resetWave change these values, and animateTo hands progress to a
 * timer.
 */
package com.webank.facelight.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.webank.facelight.detect.CommonUtils;

public class DynamicWave extends View {

    /**
     * One sine sample per pixel column with an amplitude of 24 px, rebuilt only in onSizeChanged.
     */
    private float[] sineValues;
    private float angleStep;
    private int viewHeight;
    private int viewWidth;
    /**
     * Per-frame copies of sineValues rotated left by shift1 and shift2; each is as long as the
     * view is wide.
     */
    private float[] wave1Points;
    private float[] wave2Points;
    /**
     * Rotation offsets into sineValues, advanced by speed1 and speed2 after each frame and set
     * back to 0 at the width.
     */
    private int shift1 = 0;
    private int shift2 = 0;
    /**
     * Pixels each wave moves per frame; the two speeds differ so the waves drift against each
     * other.
     */
    private int speed1;
    private int speed2;
    /**
     * Base lift of the surface above the bottom edge, in pixels.
     */
    private float initHeight;
    private Paint wavePaint;
    /**
     * Adds the anti-alias and bitmap-filter flags to every paint drawn on the canvas in onDraw.
     */
    private DrawFilter drawFilter;
    /**
     * Started by resetWave; animateTo cancels it before starting its own timer.
     */
    private CountDownTimer resetTimer;

    public DynamicWave(Context context) {
        super(context);
        this.initHeight = 0.0f;
        this.progress = 0.0f;
        // The per-frame speeds are given in dp and turned into pixels through CommonUtils.dpToPx.
        this.speed1 = CommonUtils.dpToPx(context, 6.0f);
        this.speed2 = CommonUtils.dpToPx(context, 8.0f);
        this.wavePaint = new Paint();
        this.wavePaint.setAntiAlias(true);
        this.wavePaint.setStyle(Paint.Style.FILL);
        this.wavePaint.setColor(452984831);
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated from XML.
     */
    public DynamicWave(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initHeight = 0.0f;
        this.progress = 0.0f;
        this.speed1 = CommonUtils.dpToPx(context, 6.0f);
        this.speed2 = CommonUtils.dpToPx(context, 8.0f);
        this.wavePaint = new Paint();
        this.wavePaint.setAntiAlias(true);
        this.wavePaint.setStyle(Paint.Style.FILL);
        this.wavePaint.setColor(452984831);
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    private CountDownTimer animTimer;

    /**
     * Cancels any running reset, then starts an AnimateTimer built from i, the current progress,
     * the remaining share 1 - progress (for progress 0.3 that is 0.7) and the listener.
     */
    public final void animateTo(int i, WaveEndListener listener) {
        if (this.resetTimer != null) {
            this.resetTimer.cancel();
        }
        this.animTimer = new AnimateTimer(this, i, this.progress, 1.0f - this.progress, i, listener);
        this.animTimer.start();
    }

    /**
     * Progress drops to 0 at once, so the next frame draws at initHeight alone, before the
     * ResetTimer starts; animateTo cancels that timer if called meanwhile.
     */
    public final void resetWave() {
        this.progress = 0.0f;
        this.resetTimer = new ResetTimer(this);
        this.resetTimer.start();
    }

    /**
     * Sizes all three tables to the new width and spreads exactly one sine period across it.
     */
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        viewWidth = width;
        viewHeight = height;
        sineValues = new float[viewWidth];
        wave1Points = new float[viewWidth];
        wave2Points = new float[viewWidth];
        // For width 360 the step is about 0.01745 rad, so column 90 gets 24 * sin(pi/2) = 24 px,
        // the crest.
        angleStep = (float) (2 * Math.PI / viewWidth);
        for (int i = 0; i < viewWidth; i++) {
            sineValues[i] = (float) (0.0D + (24.0D * Math.sin(angleStep * i)));
        }
    }

    private float progress;

    /**
     * Relies on the tables that onSizeChanged allocates.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(this.drawFilter);
        // Rotation in two copies: the tail from shift1 onward goes first, then the head wraps to
        // the end. For width 360 and shift1 100, entries 100..359 fill slots 0..259 and entries
        // 0..99 fill slots 260..359.
        int length = sineValues.length - shift1;
        System.arraycopy(sineValues, shift1, wave1Points, 0, length);
        System.arraycopy(sineValues, 0, wave1Points, length, shift1);
        length = sineValues.length - shift2;
        System.arraycopy(sineValues, shift2, wave2Points, 0, length);
        System.arraycopy(sineValues, 0, wave2Points, length, shift2);
        for (int i = 0; i < viewWidth; i++) {
            // Each column is a line from the wave's surface to the bottom, with surface y = height
            // - sample - initHeight - progress * endHeight; height 300, sample 24, initHeight 50,
            // progress 0.5 and endHeight 100 give 300 - 24 - 50 - 50 = 176. Both waves use one
            // paint, so their overlap is painted twice.
            canvas.drawLine((float) i, (((float) viewHeight) - wave1Points[i]) - this.initHeight - (this.progress * this.endHeight), (float) i, (float) viewHeight, this.wavePaint);
            canvas.drawLine((float) i, (((float) viewHeight) - wave2Points[i]) - this.initHeight - (this.progress * this.endHeight), (float) i, (float) viewHeight, this.wavePaint);
        }
        // Offsets move after drawing, so the next frame shows each wave shifted left by its speed.
        shift1 += this.speed1;
        shift2 += this.speed2;
        // shift1 returns to 0 once it reaches the width and shift2 only once it passes it; at
        // exactly the width the copy lengths above are 0, which arraycopy accepts.
        if (shift1 >= viewWidth) {
            shift1 = 0;
        }
        if (shift2 > viewWidth) {
            shift2 = 0;
        }
        // Scheduling a redraw from inside onDraw keeps the waves moving without a separate timer.
        postInvalidate();
    }

    /**
     * Full extra rise applied when progress is 1; onDraw multiplies it by progress.
     */
    private float endHeight;

    public void setEndHeight(float f) {
        this.endHeight = f;
        invalidate();
    }

    public void setInitHeight(float f) {
        this.initHeight = f;
        invalidate();
    }

    /**
     * Scales endHeight in onDraw; a value of 1 lifts the surface by the full endHeight.
     */
    public void setProgress(float f) {
        this.progress = f;
        invalidate();
    }

    /**
     * Callback passed through animateTo to its timer.
     */
    public interface WaveEndListener {
        public abstract void onFinished();
    }


}
