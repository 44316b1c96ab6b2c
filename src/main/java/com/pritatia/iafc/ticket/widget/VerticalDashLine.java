/*
 * Draws one white dashed vertical line, 2dp thick, down the horizontal centre of the view. Every
 * constructor calls init(), which builds the dashed paint that onDraw() uses.
 */
package com.pritatia.iafc.ticket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.pritatia.iafc.commonx.util.DensityUtils;

/**
 * 绘制一条竖直方向虚虚线
 */
public class VerticalDashLine extends View {
    public Paint mPaint;

    public VerticalDashLine(Context context) {
        super(context);
        init();
    }

    public VerticalDashLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalDashLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(DensityUtils.dpToPx(2));
        mPaint.setStyle(Paint.Style.STROKE);
        // The array gives the pixel lengths the dash effect cycles through along the line,
        // starting at phase 0.
        PathEffect effects = new DashPathEffect(new float[]{10, 10, 5},0);
        mPaint.setPathEffect(effects);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Puts the view on a software layer at every draw, before the dashed stroke is drawn.
        setLayerType(LAYER_TYPE_SOFTWARE,null);
        // Runs straight down the horizontal centre of the view, from top to bottom.
        canvas.drawLine(getWidth()/2f,0,getWidth()/2f,getHeight(),mPaint);
    }
}
