/*
 * Shows a web page, given by the launching intent's "url" extra, in a WebView that is built in
 * code and added to the layout's webView_layout container. The view is set up and loaded during
 * top bar setup, then detached and destroyed in onDestroy.
 */
package com.pritatia.iafc.ui.activity;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;

public class NewsActivity extends BaseActivity {
    @Override
    public final String getTitleText() {
        return "新闻";
    }

    @Override
    protected final Object provideContentView() {
        return R.layout.news;
    }

    /**
     * Set in initTopBar and cleared in onDestroy, so null means the view was never built or is
     * already destroyed.
     */
    WebView mWebView;
    private LinearLayout webViewLayout;
    private String url;

    @Override
    public final void initTopBar() {
        super.initTopBar();
        // Null when the launching intent carries no "url" extra.
        url = getIntent().getStringExtra("url");

        Log.i("Log", "url=" + url);
        // Built with the application context rather than this activity, so the view's context is
        // the application.
        mWebView = new WebView(MockLauncherApplicationAgent.getApplication().
                getApplicationContext());
        webViewLayout = (LinearLayout) findViewById(R.id.webView_layout);
        webViewLayout.addView(mWebView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setBuiltInZoomControls(true);//设置支持缩放
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.supportMultipleWindows();
        webSettings.setAllowContentAccess(true); //是否可访问Content Provide的资源，默认值 true
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Wide viewport together with overview mode makes the page start scaled to fit the screen
        // width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        Log.i("Log", "parseurl=" + url);
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new NewsWebViewClient(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The view is removed from its container before destroy() so the layout no longer
            // holds it, and the field is then nulled so a repeat call skips this block.
            if (webViewLayout != null) {
                webViewLayout.removeAllViews();
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

    }
}
