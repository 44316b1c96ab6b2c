/*
 * Paints a download-style progress bar inside a Button. setProgress caps and stores a percentage,
 * then asks for a redraw; onDraw draws a grey rounded track, overlays a theme-colored fill sized
 * to that percentage, then draws the normal button on top.
 */
package com.pritatia.iafc.mpaasapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

public class UpgradeButton extends Button {
    public Paint paint;
    public int progress = 0;
    public RectF progressRect = null;

    public UpgradeButton(Context context) {
        this(context, null);
    }

    public UpgradeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpgradeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawing();
    }

    public final void initDrawing() {
        paint = new Paint();
        progressRect = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // At zero the button draws as a plain Button; negative values are not caught here.
        if (progress == 0) {
            super.onDraw(canvas);
            return;
        }
        progressRect.set(0, 0, this.getWidth(), this.getHeight());
        paint.setColor(Color.parseColor("#ffd3d3d3"));
        canvas.drawRoundRect(progressRect, 20, 20, paint);
        paint.setColor(getResources().getColor(R.color.main_theme_color));
        // Integer math, for example width 300 at 45 percent gives 135 pixels filled.
        progressRect.set(0, 0, this.getWidth() * progress / 100, this.getHeight());
        canvas.drawRoundRect(progressRect, 20, 20, paint);
        super.onDraw(canvas);
    }

    public void setProgress(int progress) {
        if (progress > 100) {
            this.progress = 100;
        } else {
            this.progress = progress;
        }
        // postInvalidate also works when called off the UI thread, such as from a download
        // callback.
        postInvalidate();
    }
}
