/*
 * Draws a horizontal timeline: a gray dot at each end, a gray line joining them, and one ring per
 * PointEntity with its key, date and time beside it. setDate() stores the list and triggers
 * onDraw(), which cuts the width into equal slots. The middle of the height stored by
 * onSizeChanged() gives the line's y. Points whose key contains the tested marker text get
 * colorPrimary rings and text. Nothing is drawn while the list is null.
 */
package com.pritatia.iafc.ticket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.pritatia.iafc.commonx.R;

import com.pritatia.iafc.commonx.util.DensityUtils;
import app.infosec.util.DateUtil;

import java.util.List;

public class TimeLine extends View {

    public static final int TEXT_PADDING = 20;
    public static final int HOLLOW_RADIUS = 13;
    public static final int SOLID_RADIUS = 10;
    /**
     * Font-metrics bottom minus top of the 10dp text; it is the row step for each point's three
     * text lines.
     */
    public float mTextHeight;
    public List<PointEntity> mDate = null;
    public Paint mPaintGray;
    public Paint mPaintRed;
    public Paint mPaintWhite;
    public Paint mPaintGrayText;
    public Paint mPaintRedText;
    public Path mPath;
    /**
     * Zero until onSizeChanged() runs, which puts the line at the top edge.
     */
    public int mHeight;


    public TimeLine(Context context) {
        this(context, null);
    }

    public TimeLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaintGray = new Paint();
        mPaintGray.setColor(0xFF949494);
        mPaintGray.setAntiAlias(true);
        mPaintGray.setStrokeWidth(SOLID_RADIUS);
        mPaintGray.setStyle(Paint.Style.STROKE);

        mPaintRed = new Paint();
        mPaintRed.setColor(getResources().getColor(R.color.colorPrimary));
        mPaintRed.setAntiAlias(true);
        mPaintRed.setStrokeWidth(SOLID_RADIUS);
        mPaintRed.setStyle(Paint.Style.STROKE);

        mPaintWhite = new Paint();
        mPaintWhite.setColor(Color.WHITE);
        mPaintWhite.setAntiAlias(true);
        mPaintWhite.setStrokeWidth(SOLID_RADIUS);
        mPaintWhite.setStyle(Paint.Style.FILL);

        mPaintGrayText = new Paint();
        mPaintGrayText.setStrokeWidth(3);
        mPaintGrayText.setTextSize(DensityUtils.dpToPx(10));
        mPaintGrayText.setColor(0xFF949494);
        mPaintGrayText.setTextAlign(Paint.Align.CENTER);

        mPaintRedText = new Paint();
        mPaintRedText.setStrokeWidth(3);
        mPaintRedText.setTextSize(DensityUtils.dpToPx(10));
        mPaintRedText.setColor(getResources().getColor(R.color.colorPrimary));
        mPaintRedText.setTextAlign(Paint.Align.CENTER);

        mPath = new Path();

        Paint.FontMetrics fm = mPaintGrayText.getFontMetrics();
        mTextHeight = fm.bottom - fm.top;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mDate == null)
            return;
        // n points give 2n+3 slots: the start dot sits in slot 0, point i in slot 2i+2 and the end
        // dot in slot 2n+2. For example, a width of 900 with 3 points gives slots of 100, so x =
        // 50, 250, 450, 650 and 850. Integer division leaves any remainder unused at the right.
        int perWidth = getWidth() / ((mDate.size() + 1) * 2 + 1);
        int centerHeight = mHeight / 2;
        // mPaintGray is shared by the dots, the line and the rings, so it is switched to FILL for
        // each end dot and back to STROKE; the path and rings rely on it ending as STROKE.
        mPaintGray.setStyle(Paint.Style.FILL);
        canvas.drawCircle(perWidth / 2, centerHeight, SOLID_RADIUS, mPaintGray);
        mPath.reset();
        mPath.moveTo(perWidth / 2, centerHeight);
        mPaintGray.setStyle(Paint.Style.STROKE);
        int i;
        for (i = 0; i < mDate.size(); i++) {
            mPath.lineTo((2 * i + 2) * perWidth + perWidth / 2, centerHeight);
            Paint textPaint = mDate.get(i).key.contains("失败") ? mPaintRedText : mPaintGrayText;
            validate(i, perWidth, centerHeight, canvas, textPaint);
        }
        mPaintGray.setStyle(Paint.Style.FILL);
        // After the loop, i equals the list size, so this is the end dot; with an empty list it
        // lands in slot 2.
        canvas.drawCircle((2 * (i) + 2) * perWidth + perWidth / 2, centerHeight, SOLID_RADIUS, mPaintGray);
        mPath.lineTo((2 * (i) + 2) * perWidth + perWidth / 2, centerHeight);
        mPaintGray.setStyle(Paint.Style.STROKE);
        canvas.drawPath(mPath, mPaintGray);
        for (int j = 0; j < mDate.size(); j++) {
            int cx = (2 * j + 2) * perWidth + perWidth / 2;
            int cy = centerHeight;
            Paint p = mDate.get(j).key.contains("失败") ? mPaintRed : mPaintGray;
            // The stroke, 10 wide and centred on radius 13, spans radii 8 to 18. The white fill of
            // radius 13 then covers the inner part and the line under it, leaving a ring from 13
            // to 18.
            canvas.drawCircle(cx, cy, HOLLOW_RADIUS, p);
            canvas.drawCircle(cx, cy, HOLLOW_RADIUS, mPaintWhite);
        }
    }

    // Draws key, date and time of point i: below the line for even points, above it for odd ones.
    private void validate(int i, int perWidth, int centerHeight, Canvas canvas, Paint textPaint) {
        // Baselines step by mTextHeight: below the line, key, date and time sit 1, 2 and 3 heights
        // past TEXT_PADDING. Above it, the time is nearest the line and the key farthest, with a
        // 10-pixel gap.
        if (i % 2 == 0) {
            canvas.drawText(DateUtil.getDatePart(mDate.get(i).value), (2 * i + 2) * perWidth + perWidth / 2, centerHeight + TEXT_PADDING + mTextHeight * 2, textPaint);
            canvas.drawText(DateUtil.getTimePart(mDate.get(i).value), (2 * i + 2) * perWidth + perWidth / 2, centerHeight + TEXT_PADDING + mTextHeight * 3, textPaint);
            canvas.drawText(mDate.get(i).key, (2 * i + 2) * perWidth + perWidth / 2, centerHeight + TEXT_PADDING + mTextHeight * 1, textPaint);
        } else {
            canvas.drawText(DateUtil.getDatePart(mDate.get(i).value), (2 * i + 2) * perWidth + perWidth / 2, centerHeight - mTextHeight * 2 - 10, textPaint);
            canvas.drawText(DateUtil.getTimePart(mDate.get(i).value), (2 * i + 2) * perWidth + perWidth / 2, centerHeight - mTextHeight - 10, textPaint);
            canvas.drawText(mDate.get(i).key, (2 * i + 2) * perWidth + perWidth / 2, centerHeight - mTextHeight * 3 - 10, textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
    }

    public void setDate(List<PointEntity> date) {
        // Keeps the caller's list itself, so onDraw() always reads its current contents.
        mDate = date;
        invalidate();
    }

    public static class PointEntity {
        public String key;
        public String value;

        public PointEntity(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
