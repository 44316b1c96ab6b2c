/*
 * Shows the usage guide inside a WebView that initTopBar creates and adds to the layout's
 * webView_layout container, and onDestroy tears it down. The "url" intent extra is read and logged
 * only. The page loaded is always the bundled guide.html asset.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;

public class QRGuideActivity extends BaseActivity {
    //显示的网页
    WebView mWebView;
    private LinearLayout webViewLayout;
    private String url ;
    @Override
    public final String getTitleText(){
        // Title text for the top bar.
        return "使用指南";
    }

    @Override
    protected final Object provideContentView() {
        return R.layout.news;
    }

    @Override
    public final void initTopBar() {
        super.initTopBar();

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        Log.i("Log", "url=" + url);

        // The WebView is built from the application context and added in code, so onDestroy must
        // detach it from webViewLayout itself.
        mWebView = new WebView(MockLauncherApplicationAgent.getApplication()
                .getApplicationContext());
        webViewLayout= (LinearLayout) findViewById(R.id.webView_layout);
        webViewLayout.addView(mWebView);
        WebSettings settings = mWebView.getSettings();
        //必须支持js
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置出现缩放工具
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.supportMultipleWindows();
        settings.setAllowContentAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 设置启动缩放支持
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        // 允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        //加载本地页面
        Log.i("Log", "parseurl=" + url);
        mWebView.loadUrl("file:///android_asset/html/guide.html");
        // The client is constructed with this activity and is attached after loadUrl has been
        // called.
        mWebView.setWebViewClient(new GuideWebViewClient(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order is detach from the container, clear child views, destroy, then drop the
        // reference. A null mWebView, for example when initTopBar never ran, skips all of it.
        if (mWebView != null) {
            if(webViewLayout!=null)
            {
                webViewLayout.removeAllViews();
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView=null;
        }
    }
}
