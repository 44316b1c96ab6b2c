package com.pritatia.iafc.common.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉刷新、上拉加载的列表（订单列表使用）
 */
public class MyPullToRefreshListView extends PullToRefreshListView {

    public MyPullToRefreshListView(Context context) {
        super(context);
    }

    public MyPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
