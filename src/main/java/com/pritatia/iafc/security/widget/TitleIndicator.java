/*
 * Draws a horizontal step indicator: a numbered circle with a caption below it for each entry in
 * mTitles, spaced evenly across the width and joined by a dashed line. Entries up to index mCheck
 * are drawn as reached, with white circles, white captions and solid connecting segments, and
 * later entries are grey. mCheck comes from the itemCheck attribute or from setCheck, which
 * triggers a redraw. Positions are recomputed from the current size on every draw.
 */
package com.pritatia.iafc.security.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.pritatia.iafc.commonx.util.DensityUtils;
import com.pritatia.iafc.security.R;

import java.util.ArrayList;
import java.util.List;

public class TitleIndicator extends View {

    /**
     * One step: title is drawn inside the circle and subTitle below it.
     */
    public static class PointEntity {
        public String title;
        public String subTitle;

        public PointEntity(String title, String subTitle) {
            this.title = title;
            this.subTitle = subTitle;
        }
    }

    public Paint mDashPaint, mLinePaint, mWhitePaint, mSelectedCirclePaint, mNormalCirclePaint, mSelectedTextPaint, mNormalTextPaint;
    /**
     * Derived in onDraw from the current size; mSpace is half the horizontal slot given to each
     * step.
     */
    public int mCenterY, mSpace;
    /**
     * Index of the last reached step; 0 marks only the first step, and any value at or past the
     * last index marks them all.
     */
    public int mCheck = 0;
    public List<PointEntity> mTitles = new ArrayList<>();

    public TitleIndicator(Context context) {
        this(context, null);
    }

    public TitleIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TitleIndicator);
        // Overwrites the default of 0 only when the attribute is actually set.
        if (ta.hasValue(R.styleable.TitleIndicator_itemCheck)) {
            mCheck = ta.getInteger(R.styleable.TitleIndicator_itemCheck, 0);
        }
        ta.recycle();
        init();
    }

    private void init() {
        // Forces software rendering for this view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Three fixed steps are added on every construction; the list is public, so callers can
        // change it before a redraw.
        mTitles.add(new PointEntity("1", "身份信息"));
        mTitles.add(new PointEntity("2", "实人认证"));
        mTitles.add(new PointEntity("3", "认证完成"));

        mDashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDashPaint.setAntiAlias(true);
        mDashPaint.setColor(Color.WHITE);
        mDashPaint.setStrokeWidth(DensityUtils.dp2px(2));
        mDashPaint.setStyle(Paint.Style.STROKE);
        // Dash pattern lengths in pixels, cycled from the start of the line.
        mDashPaint.setPathEffect(new DashPathEffect(new float[]{10, 10, 5}, 0));

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStrokeWidth(DensityUtils.dp2px(2));
        mLinePaint.setStyle(Paint.Style.FILL);

        mWhitePaint = new Paint();
        mWhitePaint.setAntiAlias(true);
        mWhitePaint.setStrokeWidth(3);
        mWhitePaint.setTextSize(DensityUtils.dp2px(12));
        mWhitePaint.setColor(Color.WHITE);
        mWhitePaint.setTextAlign(Paint.Align.CENTER);

        mSelectedCirclePaint = new Paint();
        mSelectedCirclePaint.setAntiAlias(true);
        mSelectedCirclePaint.setStyle(Paint.Style.FILL);
        mSelectedCirclePaint.setColor(Color.WHITE);

        mNormalCirclePaint = new Paint();
        mNormalCirclePaint.setAntiAlias(true);
        mNormalCirclePaint.setStyle(Paint.Style.FILL);
        // Unreached circles and captions share this grey, while every step's number uses the blue
        // selected text paint.
        mNormalCirclePaint.setColor(0xffcccbd1);

        mSelectedTextPaint = new Paint();
        mSelectedTextPaint.setAntiAlias(true);
        mSelectedTextPaint.setStrokeWidth(3);
        mSelectedTextPaint.setTextSize(DensityUtils.dp2px(12));
        mSelectedTextPaint.setColor(0xff0d83fc);
        mSelectedTextPaint.setTextAlign(Paint.Align.CENTER);

        mNormalTextPaint = new Paint();
        mNormalTextPaint.setAntiAlias(true);
        mNormalTextPaint.setStrokeWidth(3);
        mNormalTextPaint.setTextSize(DensityUtils.dp2px(12));
        mNormalTextPaint.setColor(0xffcccbd1);
        mNormalTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != mTitles) {
            // Each step gets a slot of 2 * mSpace: width 600 with three steps gives mSpace 100 and
            // circle centers at 100, 300 and 500. An empty list would divide by zero here.
            mSpace = getWidth() / (mTitles.size() * 2);
            mCenterY = getHeight() / 2;
            // The dashed line is drawn first so that circles and reached segments cover it.
            drawDashLine(canvas);
            drawCircle(canvas);
        }
    }

    private void drawCircle(Canvas canvas) {
        for (int i = 0; i < mTitles.size(); i++) {
            if (i <= mCheck) {
                canvas.drawCircle(mSpace + mSpace * 2 * i, mCenterY, DensityUtils.dp2px(13), mSelectedCirclePaint);
                // Each reached step after the first draws a solid segment back to the previous
                // circle, edge to edge: with mSpace 100 and radius 13dp, step 1 joins x = 100 +
                // 13dp to x = 300 - 13dp.
                if (0 != i) {
                    canvas.drawLine(mSpace + mSpace * 2 * (i - 1) + DensityUtils.dp2px(13), mCenterY, mSpace + mSpace * 2 * i - DensityUtils.dp2px(13), mCenterY, mLinePaint);
                }
                canvas.drawText(mTitles.get(i).subTitle, mSpace + mSpace * 2 * i, mCenterY + DensityUtils.dp2px(30), mWhitePaint);
            } else {
                canvas.drawCircle(mSpace + mSpace * 2 * i, mCenterY, DensityUtils.dp2px(13), mNormalCirclePaint);
                canvas.drawText(mTitles.get(i).subTitle, mSpace + mSpace * 2 * i, mCenterY + DensityUtils.dp2px(30), mNormalTextPaint);
            }
            // Drawn last in each pass so the number sits on top of the circle; its baseline is 5dp
            // below the center.
            canvas.drawText(mTitles.get(i).title, mSpace + mSpace * 2 * i, mCenterY + DensityUtils.dp2px(5), mSelectedTextPaint);
        }
    }

    /**
     * No range check; any int is accepted and only compared against indices in drawCircle.
     */
    public void setCheck(int check) {
        mCheck = check;
        invalidate();
    }

    /**
     * Runs from the first circle's center to the last one's, so the parts under circles and
     * reached segments are covered.
     */
    private void drawDashLine(Canvas canvas) {
        canvas.drawLine(mSpace, mCenterY, getWidth() - mSpace, mCenterY, mDashPaint);
    }
}
