/*
 * Vertical letter index. Each entry of mTable is drawn on its own row, one font line high, and a
 * touch anywhere on the strip selects the entry under the finger. During a press it reports that
 * entry to the listener and shows it in an optional preview TextView; lifting the finger clears
 * the parent's pressed state and hides the preview. Text size and row height are fixed once in
 * init, so setTable changes only the entries and the measured height.
 */
package com.pritatia.iafc.ticket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatia.iafc.ticket.R;

import com.pritatia.iafc.commonx.util.DensityUtils;

public class IndexBar extends View {
    public onLetterTouchListener mOnLetterTouchListener;
    public String[] mTable = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public Paint mPaint = new Paint();
    public TextView mTextPreview;
    public int mSingleHeight;
    public int mBaseLine;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint.setTextSize(DensityUtils.spToPx(getContext(), 12));
        Typeface typeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        mPaint.setTypeface(typeface);
        mPaint.setColor(getResources().getColor(R.color.colorPrimary));
        mPaint.setAntiAlias(true);

        Paint.FontMetricsInt metrics = mPaint.getFontMetricsInt();
        // Row height is the full font extent; onMeasure multiplies it by the number of entries.
        mSingleHeight = metrics.bottom - metrics.top;
        // top is negative, so this centres the glyph box in the row: with top -30 and bottom 8 the
        // row is 38 high, and the baseline is (38 - 8 + 30) / 2 = 30.
        mBaseLine = (mSingleHeight - metrics.bottom - metrics.top) / 2;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Stops the parent from intercepting, so a scrolling container cannot take over the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        // Y maps proportionally onto the entries: height 520, 26 letters and y 130 give 130 / 520
        // * 26 = 6.5, truncated to 6, which is "G". A Y below the strip gives an index that the
        // range check skips.
        int index = (int) (event.getY() / getHeight() * mTable.length);
        ViewGroup viewGroup = (ViewGroup) getParent();
        // The parent is cast to ViewGroup, so this view has to sit inside one.
        viewGroup.setPressed(true);

        // Down and move events both report, so the listener fires on every move, even when the
        // letter has not changed.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            if (index >= 0 && index < mTable.length) {
                if (mOnLetterTouchListener != null) {
                    mOnLetterTouchListener.onTouchingLetterChanged(mTable[index]);
                }
                if (mTextPreview != null) {
                    mTextPreview.setText(mTable[index]);
                    mTextPreview.setVisibility(View.VISIBLE);
                }
            }
        } else {
            viewGroup.setPressed(false);
            if (mTextPreview != null) {
                mTextPreview.setVisibility(View.INVISIBLE);
            }
        }
        // Every event is consumed, so the strip keeps receiving the whole gesture.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        for (int i = 0; i < mTable.length; i++) {
            // Each letter is centred horizontally, and rows are stacked mSingleHeight apart,
            // starting from the computed baseline.
            float dx = width / 2 - mPaint.measureText(mTable[i]) / 2;
            float dy = mBaseLine + mSingleHeight * i;
            canvas.drawText(mTable[i], dx, dy, mPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the parent's spec as is; height is row height times the number of
        // entries, and the height spec is ignored.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mSingleHeight * mTable.length);
    }

    public void setOnLetterTouchListener(onLetterTouchListener listener) {
        this.mOnLetterTouchListener = listener;
    }

    /**
     * requestLayout measures again for the new entry count, and invalidate redraws the new
     * letters.
     */
    public void setTable(String[] table) {
        this.mTable = table;
        requestLayout();
        invalidate();
    }

    public void setTextView(TextView textView) {
        mTextPreview = textView;
    }

    public interface onLetterTouchListener {
        void onTouchingLetterChanged(String letter);
    }
}
