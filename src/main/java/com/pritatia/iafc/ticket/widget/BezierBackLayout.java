/*
 * Custom view that paints a vertical gradient block with a curved lower edge. The top 90% of the
 * height is filled as a rectangle, and a quadratic curve from the left edge to the right edge,
 * pulled toward a control point below the view, fills the arc beneath it. onSizeChanged computes
 * every curve point, so the points stay zero until the view first receives a size.
 */
package com.pritatia.iafc.ticket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.pritatia.iafc.ticket.R;

import com.pritatia.iafc.commonx.util.DensityUtils;

public class BezierBackLayout extends View {
    public Paint mPaint;
    public Path mPath;
    public int mStartX, mStartY;
    public int mControlX,mControlY;
    public int mEndX,mEndY;
    public BezierBackLayout(Context context) {
        this(context,null);
    }

    public BezierBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BezierBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(9);
        /* 创建线性渐变 */
        LinearGradient lg = new LinearGradient(0,0,0,DensityUtils.dpToPx(123.0F),
        new int[] { this.getResources().getColor(R.color.colorPrimary),
                this.getResources().getColor(R.color.main_theme_color) }, null,
                Shader.TileMode.CLAMP);
        mPaint.setShader(lg);
    }
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0,0,mEndX,mEndY,mPaint);
        mPath.moveTo(mStartX, mStartY);
        mPath.quadTo(mControlX, mControlY, mEndX, mEndY);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mStartX = 0;
        // Integer division happens first: h = 200 gives 200/10*9 = 180, while h = 95 gives 9*9 =
        // 81 rather than 85.
        mStartY = h/10*9;
        mEndX = w;
        mEndY = h/10*9;
        mControlX = mEndX/2;
        // The control point sits below the view at 1.2h, which is 240 for h = 200. A quadratic
        // curve reaches only part of the way to it: its lowest point is 0.25*180 + 0.5*240 +
        // 0.25*180 = 210, past the bottom edge, so it is clipped.
        mControlY = h+h/5;
    }
}
