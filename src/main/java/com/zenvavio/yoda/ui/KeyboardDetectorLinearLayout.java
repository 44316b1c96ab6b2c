/*
 * Linear layout that on each measure compares the height offered by its parent with its current
 * height, telling the soft keyboard appearing (layout asked to shrink) from it disappearing (asked
 * to grow), and prints the values to standard output.
 */
package com.zenvavio.yoda.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class KeyboardDetectorLinearLayout extends LinearLayout {
    private ArrayList<Object> listeners = new ArrayList<Object>();
    private int windowHeight = 0;

    public KeyboardDetectorLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public KeyboardDetectorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Full display height in pixels, read once; a current height equal to it is only logged.
        windowHeight = dm.heightPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int proporedHeight = MeasureSpec.getSize(heightMeasureSpec);
        // getHeight is the size from the last layout, so it is 0 until the first layout pass.
        int actualHeight = getHeight();

        System.out.println("proporedHeight: " + proporedHeight);
        System.out.println("actualHeight: " + actualHeight);
        System.out.println("winHeight: " + windowHeight);

        if (actualHeight == 0) {
            System.out.println("actual Height = 0 ");
        } else if (actualHeight == windowHeight) {
            System.out.println("actual Height = windowHeight");
        } else if (actualHeight > proporedHeight) {
            notifyKeyboardShown();
        } else if (actualHeight < proporedHeight) {
            notifyKeyboardHidden();
        }

        // Measuring again after the checks leaves the measured size set by super whichever branch
        // ran.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void notifyKeyboardHidden() {
        for (Object object : listeners) {

        }
    }

    private void notifyKeyboardShown() {
        for (Object object : listeners) {

        }
    }
}
