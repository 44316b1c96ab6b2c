/*
 * Loads the page given in the "url" intent extra into a WebView with JavaScript on, and uses
 * EBankWebViewClient for navigation.
 */
package com.pritatia.iafc.ui.activity;

import android.webkit.WebView;
import android.widget.LinearLayout;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;

/**
 * 工行签约网页；返回时以结果码3619通知签约页查询签约结果
 */
public class EBankActivity extends BaseActivity {
    public WebView webView;

    @Override
    public String getTitleText() {
        return "工行代扣签约";
    }

    @Override
    public Object provideContentView() {
        return R.layout.news;
    }

    @Override
    public void initView() {
        super.initView();
        webView = new WebView(this);
        ((LinearLayout) findViewById(R.id.webView_layout)).addView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new EBankWebViewClient(this));
        webView.loadUrl(getIntent().getStringExtra("url"));
        // Set once at start, so the caller receives 3619 however this screen closes, including by
        // back, unless something later sets another code.
        setResult(3619);
    }
}
