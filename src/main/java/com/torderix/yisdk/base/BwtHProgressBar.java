/*
 * Horizontal progress bar drawn as a filled rectangle whose width is progress divided by max,
 * times the view width. setProgress clamps to 0..max, and both setters call invalidate so onDraw
 * runs again with the new state.
 */
package com.torderix.yisdk.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torderix.yisdk.R;

public class BwtHProgressBar extends View {
    private Paint paint;
    private int max;
    private int progress;
    private int progressColor;

    public BwtHProgressBar(Context context) {
        this(context, null);
    }

    public BwtHProgressBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BwtHProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.paint = new Paint();
        // max is fixed at 100 and this class has no setter for it, so progress works as a
        // percentage.
        this.max = 100;
        this.progress = 0;
        this.progressColor = getResources().getColor(R.color.bwt_primary_ui_color);
        this.paint.setAntiAlias(true);
        this.paint.setColor(this.progressColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clears the canvas to transparent before drawing the bar.
        canvas.drawColor(0);
        int width = getWidth();
        int height = getHeight();
        int i = this.progress;
        // Float division keeps fractions: progress 30, max 100 and width 200 give a bar 60 pixels
        // wide.
        canvas.drawRect(0.0f, 0.0f, ((float) i) / ((float) this.max) * ((float) width), (float) height, this.paint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        int i2 = this.progress;
        // With the default max, -5 is stored as 0 and 150 is stored as 100.
        if (i2 < 0) {
            this.progress = 0;
        }
        if (i2 > this.max) {
            this.progress = this.max;
        }
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        this.paint.setColor(this.progressColor);
        invalidate();
    }
}
