/*
 * Shows the URL passed in the "arg1" extra in an X5 web view that is built in code and added to
 * the parent layout. The title bar starts hidden; it appears when the URL contains one of three
 * substrings or when a load error swaps in the bundled error page, and each finished page's title
 * replaces the default text. The web view client hands three app schemes to external apps and
 * treats the app's own scheme as commands. Both the title-bar back button and the hardware back
 * key step back through the web history before closing the screen.
 */
package com.pritatia.iafc.commonx.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.pritatia.iafc.commonx.R;
import com.pritatia.iafc.commonx.widget.X5WebView;

import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;
import app.infosec.util.LogUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettingsWrapper;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

public class WebViewActivity extends BaseActivity {
    public X5WebView webView;
    public LinearLayout parentLayout;
    public RelativeLayout titleLayout;
    public TextView titleText;
    public String url;
    /**
     * Once set by a load error it stays true, and from then on the back key skips web history.
     */
    public boolean loadFailed = false;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView() {
        // These views are looked up here because setupWebView, called from initData, adds the web
        // view to parentLayout and writes page titles into titleText.
        parentLayout = (LinearLayout) findViewById(R.id.parent);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        titleLayout.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("浏览器");

        LinearLayout titleBack = (LinearLayout) findViewById(R.id.title_back);
        titleBack.setVisibility(View.VISIBLE);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After onDestroy sets webView to null, this always closes the screen instead of
                // navigating.
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // start() stores the URL under this key.
        url = intent.getStringExtra("arg1");

        // Any of the three substrings makes the title bar visible before the page loads.
        if (url.contains("wexin") || url.contains("weibo") || url.contains("alipay")) {
            titleLayout.setVisibility(View.VISIBLE);
        }

        setupWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is removed from its parent before destroy(); the field is then set to null
        // so the back handler's null check leads to finish.
        if (parentLayout != null && webView != null) {
            parentLayout.removeAllViews();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After an error the error page is showing, so back goes to default handling instead of
        // into web history.
        if (loadFailed) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public final void setupWebView() {
        // Created with this activity as its context and filling the parent layout.
        webView = new X5WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parentLayout.addView(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                String title = webView.getTitle();
                // An empty title keeps the current text, which is the default label or the last
                // page's title.
                if (!TextUtils.isEmpty(title)) {
                    titleText.setText(title);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Sets the flag, loads the bundled error page in place of the failed one and shows
                // the title bar so the back button can be reached.
                loadFailed = true;
                webView.loadUrl("file:///android_asset/error.html");
                titleLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // Writes the Set-Cookie value from the request headers into the shared cookie
                // store for that URL, then lets the request continue with default handling.
                syncCookies(webResourceRequest.getUrl().toString(), webResourceRequest.getRequestHeaders().get("Set-Cookie"));
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                Uri uri = Uri.parse(s);
                LogUtil.log("xdqweb", "shouldOverrideUrlLoading: " + s);
                // These app schemes open an external app via ACTION_VIEW, and this screen
                // finishes. If no app matches, the link is logged and this screen stays open.
                if ("alipays".equals(uri.getScheme())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                        finish();
                    } catch (ActivityNotFoundException e) {
                        LogUtil.log("xdqweb", "no app for: " + s);
                    }
                    return true;
                } else if ("sinaweibo".equals(uri.getScheme())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                        finish();
                    } catch (ActivityNotFoundException e) {
                        LogUtil.log("xdqweb", "no app for: " + s);
                    }
                    return true;
                } else if ("weixin".equals(uri.getScheme())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                        finish();
                    } catch (ActivityNotFoundException e) {
                        LogUtil.log("xdqweb", "no app for: " + s);
                    }
                    return true;
                } else if ("pritatia".equals(uri.getScheme())) {
                    String action = uri.getAuthority();
                    switch (action) {
                        case "finish":
                            if (webView.canGoBack()) {
                                webView.goBack();
                            } else {
                                finish();
                            }
                            break;
                    }

                    return true;
                }
                // Every other scheme, including http and https, gets the default handling.
                return super.shouldOverrideUrlLoading(webView, s);
            }
        });

        WebSettingsWrapper settings = webView.getSettings();
        settings.enableFileAccess();
        settings.setLayoutAlgorithm(WebSettingsWrapper.LayoutAlgorithm.NARROW_COLUMNS);
        settings.enableSupportZoom();
        settings.enableBuiltInZoomControls();
        settings.enableUseWideViewPort();
        settings.setSupportMultipleWindows(false);
        settings.enableLoadWithOverviewMode();
        settings.enableAppCache();
        settings.enableDatabase();

        settings.enableDomStorage();
        settings.enableJavaScript();
        settings.enableGeolocation();
        // Long.MAX_VALUE removes the size limit on the app cache.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir creates each directory if it is missing.
        settings.setAppCachePath(this.getDir("appcache", MODE_PRIVATE).getPath());
        settings.setDatabasePath(this.getDir("databases", MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(this.getDir("geolocation", MODE_PRIVATE).getPath());
        settings.setPluginState(WebSettingsWrapper.PluginSetting.ON_DEMAND);
        settings.setRenderPriority(WebSettingsWrapper.RenderPriority.HIGH);
        long currentTimeMillis = System.currentTimeMillis();
        webView.loadUrl(url);
        // loadUrl returns before the page has loaded, so this measures only the call itself, not
        // the page load.
        long cost = System.currentTimeMillis() - currentTimeMillis;

        LogUtil.log("x5webView", "cost time: " + cost);
    }

    public void syncCookies(String url, String cookie) {
        CookieManager instance = CookieManager.getInstance();
        // Cookies are turned on before each write so that the cookie store accepts it.
        instance.setAcceptCookie(true);
        instance.setCookie(url, cookie);
    }

    /**
     * Builds the intent that initData reads, putting the URL under "arg1".
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("arg1", url);
        context.startActivity(intent);
    }
}
