package com.veldevia;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.util.Utils;

final class WebResultClient extends WebViewClient {
	final UPAuthActivity activity;

	WebResultClient(UPAuthActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String s) {
		boolean result = false;
		// 拦截 cloudpay:// 回调地址并解析结果
		if (s.length() > 11) {
			if (s.startsWith("cloudpay://")) {
				result = true;
			}
		}
		if (result) {
			activity.mResultMap = Utils.parseUrlParams(s);
			activity.initResultIntent();
			activity.setAnswerResult();
		}
		// Returning true stops the WebView from loading the callback URL, while other URLs load
		// normally.
		return result;
	}
}
