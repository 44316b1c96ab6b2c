/*
 * Hosts the service centre web page in a WebView added at runtime, with JavaScript and DOM storage
 * on, and passes the page's file picker results back to it. The start address is the
 * screens.h5.url system property, or AppConfig.server when that is unset, followed by the
 * customerService route; a non-empty saved customer_url replaces it. CustomerFileChooserClient is
 * given this activity, and the picked result comes back through onActivityResult.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.common.utils.SharedPrefUtils;
import com.pritatia.iafc.config.AppConfig;

/**
 * 服务中心网页，页面可上传图片
 */
public class CustomerActivity extends BaseActivity {
    public String url = System.getProperty("screens.h5.url", AppConfig.server) + "/orderH5/#/customerService";
    public WebView webView;
    /**
     * Pending callback from the page's file chooser; null when no pick is waiting.
     */
    public ValueCallback<Uri[]> fileUploadCallback;

    @Override
    public String getTitleText() {
        return "服务中心";
    }

    @Override
    public Object provideContentView() {
        return R.layout.news;
    }

    @Override
    public void initView() {
        super.initView();
        // The service centre address the price query saved from the server (smart_customer_url) replaces the default.
        String customerUrl = SharedPrefUtils.getString("customer_url", "", this);
        if (!TextUtils.isEmpty(customerUrl)) {
            url = customerUrl;
        }
        webView = new WebView(this);
        ((LinearLayout) findViewById(R.id.webView_layout)).addView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new CustomerWebViewClient(this));
        webView.setWebChromeClient(new CustomerFileChooserClient(this));
        webView.loadUrl(url);
    }

    /**
     * 返回文件选择的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 100 && fileUploadCallback != null) {
            fileUploadCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            // Cleared after one delivery so that a later result with request code 100 is never
            // handed to a callback that has already answered.
            fileUploadCallback = null;
        }
    }
}
