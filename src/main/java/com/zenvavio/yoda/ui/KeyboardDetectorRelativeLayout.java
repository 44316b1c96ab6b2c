/*
 * Relative layout that on each measure compares the parent's offered height with its current
 * height, separating a shrink, read as the keyboard showing, from a grow, read as it hiding, and
 * walks its listener list in each case.
 */
package com.zenvavio.yoda.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class KeyboardDetectorRelativeLayout extends RelativeLayout {
    private ArrayList<Object> listeners = new ArrayList<Object>();

    public KeyboardDetectorRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardDetectorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardDetectorRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int proporedHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Before the first layout getHeight is 0, so any nonzero offered height lands in the
        // second branch.
        int actualHeight = getHeight();

        if (actualHeight > proporedHeight) {
            for (Object object : listeners) {

            }
        } else if (actualHeight < proporedHeight) {
            for (Object object : listeners) {

            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
