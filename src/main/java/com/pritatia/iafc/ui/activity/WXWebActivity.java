/*
 * Hosts a web page for the URL passed to start in a WebView that is built in code with the
 * application context and added to the webView_layout container. JavaScript, DOM storage, file and
 * content access, zoom and wide viewport are enabled before the page loads. Links with the weixin
 * scheme are handed to another app through an ACTION_VIEW intent, and other links follow
 * WebViewClient's default handling. The back key walks the WebView history first, and onDestroy
 * detaches and destroys the view.
 */
package com.pritatia.iafc.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;

public class WXWebActivity extends BaseActivity {

    public WebView webView;
    public String url;
    public LinearLayout webViewLayout;

    @Override
    public Object provideContentView() {
        return R.layout.wx_web;
    }

    @Override
    public String getTitleText() {
        return "微信签约代扣";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the WebView from its container before destroying it, and nulls the field so a
        // repeat call skips this block.
        if (webView != null) {
            if (webViewLayout != null) {
                webViewLayout.removeAllViews();
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back while history exists: after two page loads, one press returns to the first
        // page. With no history, the activity handles back normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initView() {
        super.initView();

        url = getIntent().getStringExtra("url");
        Log.i("appLog", "url=" + url);
        // Built with the application context instead of this activity, so the WebView holds no
        // reference to the activity.
        webView = new WebView(MockLauncherApplicationAgent.getApplication().getApplicationContext());
        webViewLayout = (LinearLayout) findViewById(R.id.webView_layout);
        webViewLayout.addView(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.supportMultipleWindows();
        webSettings.setAllowContentAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setInitialScale(25);

        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());

        // Navigations the page starts after this point go through the client set below.
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("appLog", "rul=" + url);
                Uri uri = Uri.parse(url);

                // The WebView cannot load weixin links, so they go to an ACTION_VIEW intent and
                // this screen closes. If no app matches, the link is logged and this screen stays.
                if ("weixin".equals(uri.getScheme())) {

                    //如果为自定义协议
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                        Toast.makeText(MockLauncherApplicationAgent.getApplication().getApplicationContext(), "加载中,请稍候！", Toast.LENGTH_SHORT).show();
                        finish();
                    } catch (ActivityNotFoundException e) {
                        Log.i("appLog", "no app for: " + url);
                    }
                    return true;
                } else {

                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
    }

    /**
     * The URL travels only as the url extra, which initView reads.
     */
    public static void start(Context context, String url) {

        Intent intent = new Intent(context, WXWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
