/*
 * Plain WebView subclass that adds no behaviour; the one-argument constructor passes a null
 * attribute set to the two-argument one.
 */
package com.pritatia.iafc.commonx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 通用浏览页
 */
public class CommonWebView extends WebView {

    public CommonWebView(Context context) {
        this(context, null);
    }//end 构造函数

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }//end  构造函数
}
