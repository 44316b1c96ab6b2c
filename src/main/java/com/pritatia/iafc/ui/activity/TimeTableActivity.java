/*
 * Shows a bundled HTML page in a WebView that is built in code and added to webView_layout. The
 * "url" extra is read and logged, but the page loaded is always the fixed asset file. Both the
 * top-left button and the back key step back through the WebView's history before the screen
 * closes. onDestroy detaches and destroys the WebView.
 */
package com.pritatia.iafc.ui.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;

public class TimeTableActivity extends BaseActivity {
    public LinearLayout top_left_btn;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		super.initView();
		url = getIntent().getStringExtra("url");
		Log.i("Log", "url="+url);
		// The WebView is built with the application context rather than the activity, then placed
		// into the layout container from provideContentView.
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
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		webView.setWebChromeClient(new WebChromeClient());
		String parseurl = url;
		Log.i("Log", "parseurl="+parseurl);
		webView.loadUrl("file:///android_asset/html/line.html");
		// Returning true after loadUrl keeps every link inside this WebView instead of handing it
		// to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// 如果不需要其他对点击链接事件的处理返回true，否则返回false
				return true;
			}
		});
		
		// The button steps back one page while the WebView has history, and closes the screen on
		// the first page.
		top_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
	}

	@Override
	public String getTitleText() {
		return "时刻表";
	}

	@Override
	public Object provideContentView() {
		return R.layout.news;
	}
	public WebView webView;
	public LinearLayout webViewLayout;
	public String url;
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is removed from its parent before destroy, and the field is then set to null
		// so later code can tell it is gone.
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
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// The back key is consumed only when there is history to go back to. Otherwise it goes to
		// the default handling.
		if (keyCoder == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCoder, event);
	}
}
