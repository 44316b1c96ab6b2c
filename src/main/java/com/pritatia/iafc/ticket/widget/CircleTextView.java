/*
 * Paints a filled circle behind the normal TextView text. setCircleColor changes the fill, and
 * onDraw draws the circle before the text, so the label stays on top.
 */
package com.pritatia.iafc.ticket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A line badge: the text centred on a filled circle of the line's colour.
 */
public class CircleTextView extends TextView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // The circle stays grey until setCircleColor is called.
        circlePaint.setColor(Color.GRAY);
    }

    /**
     * Takes a colour string that Color.parseColor accepts, such as "#005886".
     */
    public void setCircleColor(String color) {
        // An unrecognised string makes Color.parseColor throw IllegalArgumentException before the
        // paint changes, so the old colour stays.
        circlePaint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius comes from the shorter side: a 120 by 80 view gets a circle of radius 40
        // centred at (60, 40).
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, circlePaint);
        super.onDraw(canvas);
    }
}
