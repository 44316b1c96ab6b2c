/*
 * A subclass of the imported SDK's WebView that adds nothing beyond the two constructors used from
 * code and from layout inflation.
 */
package com.pritatia.iafc.commonx.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * X5内核浏览控件
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
