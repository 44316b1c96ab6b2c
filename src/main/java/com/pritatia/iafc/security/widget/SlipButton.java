/*
 * Draws a pill-shaped switch and keeps one boolean. A click inverts the boolean through setCheck
 * and then reports the new state to the registered callback. Calling setCheck alone only repaints,
 * so callers can set the starting state without firing the callback.
 */
package com.pritatia.iafc.security.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a tap flips it and tells the OnChangedCallBack. Green with the knob on the
 * right when on, grey with the knob on the left when off.
 */
public class SlipButton extends View {

    public interface OnChangedCallBack {
        void OnChanged(boolean checkState);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private OnChangedCallBack callBack;

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state changes before the callback runs, so the callback receives the new
                // value.
                setCheck(!checked);
                if (callBack != null) {
                    callBack.OnChanged(checked);
                }
            }
        });
    }

    public void setCheck(boolean check) {
        checked = check;
        invalidate();
    }

    /**
     * Only one callback is held: a later call replaces the earlier one, and passing null stops the
     * reports.
     */
    public void SetOnChangedCallBack(OnChangedCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        paint.setColor(checked ? Color.rgb(76, 175, 80) : Color.rgb(200, 200, 200));
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The knob is 4 pixels smaller in radius than the track's half-height, leaving a margin.
        // On a 100 by 50 view the knob has radius 21 and is centred at x 75 when checked and at x
        // 25 when not.
        canvas.drawCircle(checked ? getWidth() - radius : radius, radius, radius - 4, paint);
    }
}
