/*
 * Shows the customer work-order web page in a WebView that initView creates and adds to
 * webView_layout, with JavaScript and DOM storage enabled. The address is the screens.h5.url
 * system property, or AppConfig.server when that is unset, followed by the customerOrder route.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.config.AppConfig;

/**
 * 客服工单网页
 */
public class CustomerOrderWebActivity extends BaseActivity {
    public String url = System.getProperty("screens.h5.url", AppConfig.server) + "/orderH5/#/customerOrder";
    public WebView webView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CustomerOrderWebActivity.class));
    }

    @Override
    public String getTitleText() {
        return "客服工单";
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
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
