/*
 * Image view whose measured height follows its width through an aspect ratio read from XML; with
 * no drawable set, the standard ImageView measure is used.
 */
package com.zenvavio.yoda.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvavio.yoda.R;

public class AutoHeightImageView extends ImageView {

    /**
     * Width divided by height; stays 1 unless the styled attribute at index 0 is present, which
     * gives a square view.
     */
    private float aspectRatio = 1;

    public AutoHeightImageView(Context context) {
        super(context);
        init(context, null);
    }

    public AutoHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutoHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageView);
        if (ta.hasValue(0)) {
            aspectRatio = ta.getFloat(0, 1.0f);
        }
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable b = getDrawable();
        if (b != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);

            int height = MeasureSpec.getSize(heightMeasureSpec);
            int originWidth = b.getIntrinsicWidth();
            int originHeight = b.getIntrinsicHeight();
            int scaleHeight = (int) Math.ceil((float) width * (float) originHeight
                    / (float) originWidth);
            // Height is width / aspectRatio truncated to int, so width 300 with ratio 1.5 gives
            // 200; the offered height and the drawable's own size do not change the result.
            setMeasuredDimension(width, (int) (width / aspectRatio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
