/*
 * Fallback authorization page, reached when the com.unionpay app is absent, that chooses its
 * behaviour from the requestCode extra. Code 1 builds an authorization URL from scope and appId
 * and loads it in a code-built WebView under a title bar holding a cancel button. Code 2 returns a
 * fixed "app not installed" result and finishes, and any other code just finishes. Results reach
 * the caller through mResultMap, which the cancel listener and the web client fill before calling
 * initResultIntent and then setAnswerResult.
 */
package com.veldevia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.util.Utils;

import java.util.HashMap;

/**
 * com.unionpay 跳转承接页面
 */
public class UPAuthActivity extends BaseActivity {
	private LinearLayout mRootView;
	private RelativeLayout mTitle;
	private TextView mCancel;
	private WebView mWebView;
	private int mRequestCode;

	private String mScope, mAppId, mUrl;
	private Intent mResultIntent;
	/**
	 * Package-visible so CancelClickListener and WebResultClient can write it, and it must be set
	 * before initResultIntent runs.
	 */
	HashMap<String, String> mResultMap;

	@Override
	protected void initIntent(Intent intent) {
		super.initIntent(intent);
		if (intent == null) {
			this.finish();
		}
		// A missing extra yields 0, which falls to the default branch and closes the page.
		mRequestCode = intent.getIntExtra("requestCode", 0);
		switch (mRequestCode) {
		case 1:
			initMetroIntent(intent);
			break;
		case 2:
			// Request code 2 needs no extras here; onCreateAfterSuper answers it.
			break;
		default:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreateAfterSuper(Bundle savedInstanceState) {
		super.onCreateAfterSuper(savedInstanceState);
		switch (mRequestCode) {
		case 1:
			// Relies on findViews having created mWebView and on initMetroIntent having set mUrl.
			mWebView.loadUrl(mUrl);

			break;
		case 2:
			// 本地模拟，没有安装APP
			HashMap<String, String> resultMap = new HashMap<String, String>();
			// The result uses the same up_answerContent key as real results, so
			// UPAuthStart.UPAuthActivityResult reads it the same way.
			resultMap.put("status_code", "02");
			resultMap.put("errormsg", "你暂未安装云闪付APP，无法进行免密支付签约。");
			resultMap.put("errorcode", "98");
			resultMap.put("extradata", "https://youhui.95516.com/app/app/software/unionpay-wallet-v2.apk");
			Intent resultIntent = new Intent();
			Bundle resultBundle = new Bundle();
			resultBundle.putSerializable("up_answerContent", resultMap);
			resultIntent.putExtras(resultBundle);
			setResult(Activity.RESULT_OK, resultIntent);
			// 继续执行 default，关闭页面
		default:
			this.finish();
			break;
		}
	}

	@Override
	protected void setContentView() {
		super.setContentView();
		// The vertical root stacks the title bar above the WebView, and findViews adds both.
		mRootView = new LinearLayout(this);
		// 设置背景
		mRootView.setBackgroundColor(Color.parseColor("#ffffffff"));
		// 设置方向
		mRootView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		setContentView(mRootView, mLayoutParams);
	}

	@Override
	protected void findViews() {
		super.findViews();

		mTitle = new RelativeLayout(this);
		mTitle.setBackgroundColor(Color.parseColor("#bfbfbfbf"));
		// The title bar is full width and 40dp tall, converted to pixels for the current screen.
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(this, 40.0F));

		mCancel = new TextView(this);
		mCancel.setTextColor(Color.BLACK);
		mCancel.setText("取消");
		RelativeLayout.LayoutParams cancelLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		cancelLayoutParams.setMargins(Utils.dip2px(this, 10.0F), Utils.dip2px(this, 10.0F), 0, 0);

		mTitle.addView(mCancel, cancelLayoutParams);
		mRootView.addView(mTitle, titleLayoutParams);

		mWebView = new WebView(this);
		mWebView.setBackgroundColor(Color.parseColor("#bfbfbfbf"));
		LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mRootView.addView(mWebView, webViewLayoutParams);

	}

	@Override
	protected void initUI() {
		super.initUI();
		if (mWebView == null || mCancel == null) {
			this.finish();
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebResultClient(this));
		mWebView.setDownloadListener(new WebDownloadListener(this));
		mCancel.setOnClickListener(new CancelClickListener(this));
	}

	/**
	 * Wraps whatever mResultMap holds at this moment under up_answerContent; setAnswerResult later
	 * sends it.
	 */
	final void initResultIntent() {
		mResultIntent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("up_answerContent", mResultMap);
		mResultIntent.putExtras(mBundle);
	}

	/**
	 * If initResultIntent has run, the map goes back as RESULT_OK; otherwise the caller gets
	 * RESULT_CANCELED with no data.
	 */
	final void setAnswerResult() {
		if (mResultIntent != null) {
			setResult(Activity.RESULT_OK, mResultIntent);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * 解析跳转Metro页面的Intent
	 */
	private void initMetroIntent(Intent intent) {
		Bundle mBundle = intent.getExtras();
		if (mBundle == null) {
			this.finish();
		}
		// Both values are required, and if either is empty the page finishes instead of building a
		// URL.
		mScope = mBundle.getString("scope");
		mAppId = mBundle.getString("appId");
		if (TextUtils.isEmpty(mScope) || TextUtils.isEmpty(mAppId)) {
			this.finish();
		} else {
			// The base address can be replaced by the unionpay.auth.url system property; for
			// example appId A1 and scope S give the default page followed by ?appId=A1&scope=S.
			mUrl = System.getProperty("unionpay.auth.url", "https://open.95516.com/s/open/auth/outApp/html/outLogin.html") + "?appId=" + mAppId + "&scope="
					+ mScope;
		}
	}
}
