/*
 * Flow layout that builds one child view per adapter position and places the children left to
 * right, wrapping to a new row when the next one does not fit. onMeasure and onLayout apply the
 * same wrapping rule to the children's unconstrained sizes, with itemPadding as both the
 * horizontal and the vertical gap. setAdapter must be called to create the children; afterwards
 * the observer only requests a new pass when the data changes.
 */
package com.zenvavio.yoda.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.zenvavio.yoda.util.DisplayUtil;

public class FloatingLayout extends RelativeLayout {
    private BaseAdapter adapter;
    private DataSetObserver mDataSetObserver = new FloatingLayoutObserver(this);
    private int itemPadding;
    private Context mContext;

    public FloatingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public FloatingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public FloatingLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) {
            // Unregistering here stops the adapter from holding the observer, and through it this
            // detached view.
            adapter.unregisterDataSetObserver(mDataSetObserver);
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("adapter is null");
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(mDataSetObserver);
            this.adapter = null;
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(mDataSetObserver);
        refreshViews();
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // w is the usable width inside the horizontal padding and is also reported as the measured
        // width.
        int w =
                MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight()
                        - getPaddingLeft();
        int h =
                getPaddingTop()
                        + getPaddingBottom();

        int childCount = getChildCount();
        int l = w;
        View child = null;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (child.getVisibility() == View.GONE)
                continue;

            // A spec of 0 is UNSPECIFIED with size 0, so each child reports its natural size.
            child.measure(0, 0);
            int cl = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (i == 0) {
                h = h + ch + itemPadding;
            }
            // wrap to a new row when the child no longer fits
            if (l <= cl) {
                h = h + ch + itemPadding;
                l = w;
            }
            // Example: w 100, padding 10, three children 40 wide and 20 tall: the first adds a row
            // (h += 30) and leaves l at 50, the second leaves 0, the third wraps and adds another
            // 30.
            l = l - cl - itemPadding;
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int mw = getMeasuredWidth();
        int cl = 0;
        int ct = 0;
        // cr is the width left in the current row; children start at x 0 and y 0, not at the
        // padding.
        int cr = mw;
        View child = null;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Wraps on the same condition as onMeasure, moving down by this child's height plus
            // itemPadding.
            if (cr <= width) {
                ct = ct + height + itemPadding;
                cl = 0;
                cr = mw;
            }

            int mr = cl + width;
            int mb = ct + height;
            child.layout(cl, ct, mr, mb);

            cl = cl + width + itemPadding;
            cr = cr - width - itemPadding;
        }
    }

    private void refreshViews() {
        if (adapter != null) {
            this.removeAllViews();
            int childCount = adapter.getCount();
            for (int i = 0; i < childCount; i++) {
                View child = null;
                // All children were just removed and after i additions the child count is i, so
                // child stays null and the adapter always gets null as its convertView.
                if (i < this.getChildCount()) {
                    child = getChildAt(i);
                }
                View convertView = adapter.getView(i, child, this);
                if (child == null && convertView != null) {
                    this.addView(convertView);
                }
            }
            requestLayout();
        }
    }

    public void setItemPadding(int padding) {
        // Stored in pixels and used on the next measure and layout pass.
        this.itemPadding = DisplayUtil.dpToPx(mContext, padding);
    }
}
