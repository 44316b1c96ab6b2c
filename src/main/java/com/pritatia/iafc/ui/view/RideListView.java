/*
 * ListView that asks for an unbounded height, so a scrolling parent sees every row and the list
 * itself never needs to scroll.
 */
package com.pritatia.iafc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在滚动页面中的列表：按全部条目的高度展开，不自己滚动
 */
public class RideListView extends ListView {

    public RideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits beside a MeasureSpec's two mode
        // bits. With AT_MOST, ListView sums the heights of all its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
