/*
 * Full-size layout that hosts a HeadBorderView and tints that view's fill through a colour filter.
 * Its onDraw pushes maskFilter onto the border's fillPaint and asks the border to redraw, which is
 * why the constructor turns drawing back on for this ViewGroup. clearMask cancels any pending
 * CountDownTimer2 task and restores blackFilter. The face-live fields and resultJson are not read
 * by this class.
 */
package com.webank.facelight.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.json.JSONObject;

/**
 * 人脸预览遮罩
 */
public class PreviewMask extends RelativeLayout {
    public com.tencent.youtufacelive.a.FaceLiveController faceLiveController;

    public com.tencent.youtufacelive.a.FaceLiveSession faceLiveSession;
    public com.tencent.youtufacelive.util.CountDownTimer2 pendingTask;

    public HeadBorderView headBorder;
    public JSONObject resultJson;

    /**
     * 当前应用于填充画笔的颜色滤镜
     */
    ColorMatrixColorFilter maskFilter;

    /**
     * 将颜色全部置零的滤镜
     */
    public static final ColorMatrixColorFilter blackFilter;

    static {
        // Every row, alpha included, is zero, so each filtered pixel comes out as 0 in all four
        // channels, a fully transparent result.
        ColorMatrix cm = new ColorMatrix();
        cm.set(new float[]{
                0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 0, 0
        });
        blackFilter = new ColorMatrixColorFilter(cm);
    }

    /**
     * Runs only because setWillNotDraw(false) is set; it reapplies maskFilter each time and posts
     * a redraw of the border so the filter shows. A null filter leaves fillPaint's current filter
     * in place.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //重新设置背景颜色
        HeadBorderView border = headBorder;
        ColorMatrixColorFilter filter = this.maskFilter;
        if (filter != null) {
            border.fillPaint.setColorFilter(filter);
        }

        border.postInvalidate();
    }

    public PreviewMask(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // The border is built with the application context and fills this layout through
        // MATCH_PARENT in both directions.
        headBorder = new HeadBorderView(context.getApplicationContext());
        addView(headBorder, params);

        this.resultJson = null;
        this.maskFilter = blackFilter;//初始使用全零滤镜
        // A ViewGroup skips onDraw by default; without this call the filter would never reach the
        // border.
        this.setWillNotDraw(false);
    }

    /**
     * Cancels and drops any pending task, then restores blackFilter; invalidate makes onDraw push
     * it onto the border.
     */
    public final void clearMask() {
        com.tencent.youtufacelive.util.CountDownTimer2 timer = this.pendingTask;
        if (timer != null) {
            timer.cancel();
            this.pendingTask = null;
        }
        this.maskFilter = blackFilter;
        this.invalidate();
    }

}
