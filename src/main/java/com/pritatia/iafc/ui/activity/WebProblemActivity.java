/*
 * Shows a common-problems page in a WebView that is built in code and placed into the layout's
 * container. The address defaults to a bundled asset page and is replaced by a URL stored in
 * shared preferences when one is set. initTopBar creates, configures and loads the view, and
 * onDestroy detaches and destroys it.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.utils.SharedPrefUtils;

public class WebProblemActivity extends BaseActivity {
    private String url = "file:///android_asset/html/problem.html";
    WebView mWebView;
    private LinearLayout webViewContainer;

    /**
     * Launches this screen from any context, with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WebProblemActivity.class);
        context.startActivity(intent);
    }

    @Override
    public final String getTitleText() {
        return "常见问题";
    }

    @Override
    protected final Object provideContentView() {
        return R.layout.news;
    }

    @Override
    public final void initTopBar() {
        super.initTopBar();
        // An empty or missing stored value keeps the bundled asset page.
        String commonUrl = SharedPrefUtils.getString("common_problem_url","",this);
        if(!TextUtils.isEmpty(commonUrl)){
            url = commonUrl;
        }
        Log.i("wjfLog", "url=" + url);
        // The view is created on the application context rather than on this activity.
        mWebView = new WebView(MockLauncherApplicationAgent.getApplication().getApplicationContext());
        webViewContainer = (LinearLayout) this.findViewById(R.id.webView_layout);
        webViewContainer.addView(mWebView);
        // 开启JavaScript支持
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.supportMultipleWindows();
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源
        // 设置适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Wide viewport with overview mode zooms out so the page fits the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebProblemWebViewClient(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is removed from its container before it is destroyed, and the field is nulled
        // afterwards.
        if (mWebView != null) {
            if (webViewContainer != null) {
                webViewContainer.removeAllViews();
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

    }
}
