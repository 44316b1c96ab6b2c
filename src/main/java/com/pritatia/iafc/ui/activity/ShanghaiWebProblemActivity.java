/*
 * Shows a FAQ web page in this activity. launch starts the activity. initTopBar builds a WebView,
 * adds it to the layout's container, sets up its settings and loads the page. onDestroy takes the
 * WebView out of the layout and destroys it.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.config.AppConfig;

public class ShanghaiWebProblemActivity extends BaseActivity {



    /**
     * The base comes from the system property "screens.faq.url" when it is set, and from
     * AppConfig.server otherwise. "/index.html#/" is added in both cases.
     */
    private String url = System.getProperty("screens.faq.url", AppConfig.server) + "/index.html#/";

    WebView mWebView;
    private LinearLayout webViewLayout;




    public static void launch(Context context) {
        Intent intent = new Intent(context, ShanghaiWebProblemActivity.class);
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

        // The view is made with the application context, not the activity. It is added at run time
        // to webView_layout, so R.layout.news must hold that container.
        mWebView = new WebView(MockLauncherApplicationAgent.getApplication().getApplicationContext());
        webViewLayout = (LinearLayout) findViewById(R.id.webView_layout);
        webViewLayout.addView(mWebView);
        WebSettings mWebSettings = mWebView.getSettings();

        mWebSettings.setJavaScriptEnabled(true);  // 支持js
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setAllowFileAccess(true);//允许访问文件
        mWebSettings.setBuiltInZoomControls(true);//设置显示缩放按钮
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setDomStorageEnabled(true);//是否打开缓存开发存储
        mWebSettings.supportMultipleWindows();
        mWebSettings.setAllowContentAccess(true); //启用或禁用WebView访问内容URL。

        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setUseWideViewPort(true);

        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSaveFormData(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片


        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(url);

        // The client gets this activity instance.
        mWebView.setWebViewClient(new ProblemWebViewClient(ShanghaiWebProblemActivity.this));

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is taken out of its parent before destroy is called. Setting the field to null
        // afterwards makes any later check skip the cleanup.
        if (mWebView != null) {
            if (webViewLayout != null) {
                webViewLayout.removeAllViews();
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

    }
}
