/*
 * Places visible children in rows. onMeasure and onLayout walk the children with the same wrap
 * rule: the first works out the view's size and the second places each child, so the two loops
 * must be changed together. Each setter stores its value and requests a new layout.
 */
package com.pritatia.iafc.commonx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件从左到右排列，放不下时换行；flow 为 false 时每个子控件占一行
 */
public class FlowLayout extends ViewGroup {

    /**
     * Gap in pixels added after each child in a row; the last child's trailing gap is not counted
     * in the measured width.
     */
    private int childSpacing;
    private int rowSpacing;
    private boolean flow = true;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildSpacing(int childSpacing) {
        this.childSpacing = childSpacing;
        requestLayout();
    }

    public void setRowSpacing(int rowSpacing) {
        this.rowSpacing = rowSpacing;
        requestLayout();
    }

    public void setFlow(boolean flow) {
        this.flow = flow;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An unbounded width spec means flow mode never wraps, so every child shares one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x > 0 keeps the first child of a row on that row even when it is wider than
            // maxWidth, so no empty row is made; with flow false, every later child starts a new
            // row. Example: maxWidth 200, childSpacing 10 and widths 80, 80, 80 give x of 0, 90
            // and 180, and 180 + 80 > 200 moves the third child down.
            if (x > 0 && (!flow || x + w > maxWidth)) {
                height += rowHeight + rowSpacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + childSpacing;
            // x carries one trailing childSpacing, so it is subtracted back out; in the example
            // above widest becomes 170.
            widest = Math.max(widest, x - childSpacing);
            rowHeight = Math.max(rowHeight, h);
        }
        // rowSpacing was added only between rows, so the last row's height is added here, after
        // the loop, with no spacing.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? widthSize
                : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are broken against the width actually assigned to the view, using the sizes from
        // the last measure pass.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && (!flow || x + w > maxWidth)) {
                y += rowHeight + rowSpacing;
                x = 0;
                rowHeight = 0;
            }
            // Each child is aligned to the top of its row; a shorter child is not centered against
            // the tallest child in that row.
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
            x += w + childSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
