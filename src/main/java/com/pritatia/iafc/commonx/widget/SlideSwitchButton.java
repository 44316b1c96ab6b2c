/*
 * Draws an on/off switch itself and keeps its state in one boolean. A click flips the state,
 * redraws and then notifies the listener. reDrawView sets the state and redraws without notifying
 * anyone, so code can restore a saved state without triggering the callback.
 */
package com.pritatia.iafc.commonx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开、关并回调 openState；reDrawView 只按保存的状态重画，不回调
 */
public class SlideSwitchButton extends View implements View.OnClickListener {

    /** 开关状态变化的回调 */
    public interface SlideListener {
        void openState(boolean isOpen, View v);
    }

    private boolean open;
    /**
     * May stay null; clicks still toggle and redraw without it.
     */
    private SlideListener slideListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlideSwitchButton(Context context) {
        this(context, null);
    }

    public SlideSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public boolean isOpen() {
        return open;
    }

    public void reDrawView(boolean open) {
        this.open = open;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // The state changes before the callback, so the listener gets the new value and isOpen
        // already agrees with it.
        open = !open;
        invalidate();
        if (slideListener != null) {
            slideListener.openState(open, this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 52 by 30 density-independent pixels, which is 104 by 60 pixels at density 2;
        // resolveSize lets an exact or smaller limit from the parent win.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        paint.setColor(open ? Color.parseColor("#4CAF50") : Color.parseColor("#BDBDBD"));
        // A corner radius of half the height makes both ends of the track fully round.
        canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob's radius is h/2 - 3 pixels, and its center sits half a height in from the left
        // edge when off or from the right edge when on. With w 104 and h 60, it is drawn at x 30
        // or x 74 with radius 27.
        canvas.drawCircle(open ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
    }
}
