/*
 * Draws a grey overlay with a see-through circle of radius 90dp at its center, ringed by a white
 * 10dp border. The overlay is painted into a private bitmap sized in onSizeChanged, the circle is
 * cleared from it, and the bitmap is then copied onto the view's canvas.
 */
package com.pritatia.iafc.security.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.pritatia.iafc.commonx.util.DensityUtils;

/**
 * 带边框的镂空圆
 */
public class TransparentCircle extends View {

    /**
     * CLEAR mode sets covered pixels to fully transparent instead of painting over them.
     */
    private Paint mEraser;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mBorder;

    public TransparentCircle(Context context) {
        super(context);
        init();
    }

    public TransparentCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TransparentCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        mEraser = new Paint();
        mEraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mEraser.setAntiAlias(true);
        mBorder = new Paint();
        mBorder.setStrokeWidth(DensityUtils.dp2px(10));
        mBorder.setColor(Color.WHITE);
        mBorder.setStyle(Paint.Style.STROKE);
        mBorder.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // onDraw depends on this bitmap and canvas; they are rebuilt only when the size actually
        // changes.
        if (w != oldw || h != oldh){
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int radius = DensityUtils.dp2px(90);
        // Each frame starts from an empty bitmap and refills it with opaque grey.
        mBitmap.eraseColor(Color.TRANSPARENT);
        mCanvas.drawColor(Color.parseColor("#444444"));
        // Clearing happens in the bitmap, not on the view's canvas, so only the bitmap's pixels
        // turn transparent and whatever lies under the view shows through the hole.
        mCanvas.drawCircle(width / 2, height / 2, radius, mEraser);
        // The border is drawn after the clear; in the reverse order, the inner half of the stroke,
        // which straddles the radius, would be erased.
        mCanvas.drawCircle(width / 2, height / 2, radius, mBorder);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        super.onDraw(canvas);
    }
}
