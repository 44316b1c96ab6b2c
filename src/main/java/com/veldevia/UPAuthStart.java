/*
 * Starts authorization (request code 1) or password-free signing (request code 2) for result. It
 * sends the installed com.unionpay auth activity if one exists, and otherwise the local
 * UPAuthActivity, with the same request code. The caller then passes the returned intent to
 * UPAuthActivityResult to get the answer map.
 */
package com.veldevia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.util.Utils;

import java.util.HashMap;

/**
 * 认证启动类
 */
public class UPAuthStart {
	public static boolean LaunchUPActivity(Context context, String appId, String scope) {

		// Without network nothing is launched, yet the method still returns true.
		boolean isNetworkOk = Utils.isNetworkAvailable(context);
		if (isNetworkOk) {
			// The context must be an Activity, since startActivityForResult is called on it.
			Activity mContext = (Activity) context;
			Intent intent = new Intent();
			intent.putExtra("requestCode", 1);
			Bundle mBundle = new Bundle();
			mBundle.putString("appId", appId);
			mBundle.putString("scope", scope);
			// An empty appId or scope returns false without starting anything.
			if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(scope)) {
				return false;
			}
			intent.putExtras(mBundle);
			boolean isInstalleds = Utils.isAppInstalled(context, "com.unionpay");
			if (isInstalleds) {
				intent.setClassName("com.unionpay", "com.unionpay.uppay.UPActivityAuthIn");
				// The caller's onActivityResult receives requestCode 1 from either target.
				mContext.startActivityForResult(intent, 1);
			} else {
				intent.setClass(mContext, UPAuthActivity.class);
				mContext.startActivityForResult(intent, 1);
			}
		}
		return true;
	}

	/**
	 * 无密签约
	 */
	public static boolean nonSecertSigning(Context context, String appId, String scope, String planId) {
		boolean isNetworkOk = Utils.isNetworkAvailable(context);
		if (isNetworkOk) {
			Activity mContext = (Activity) context;
			Intent intent = new Intent();
			// All three values are required, and this check runs before any extras are added.
			if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(scope) || TextUtils.isEmpty(planId)) {
				return false;
			}
			intent.putExtra("requestCode", 2);
			Bundle mBundle = new Bundle();
			mBundle.putString("appId", appId);
			mBundle.putString("scope", scope);
			mBundle.putString("planId", planId);
			intent.putExtras(mBundle);
			boolean isInstalleds = Utils.isAppInstalled(context, "com.unionpay");
			if (isInstalleds) {
				intent.setClassName("com.unionpay", "com.unionpay.uppay.UPActivityAuthIn");
				// The local fallback answers code 2 with the not-installed result at once.
				mContext.startActivityForResult(intent, 2);
			} else {
				intent.setClass(mContext, UPAuthActivity.class);
				mContext.startActivityForResult(intent, 2);
			}
		}
		return true;
	}

	/**
	 * 处理认证回调结果
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String, String> UPAuthActivityResult(Intent intent) {
		HashMap<String, String> mResultMap = null;
		if (intent != null) {
			Bundle mBundle = intent.getExtras();
			if (mBundle != null) {
				try {
					// Returns null when the intent, its extras or the key is missing, or when the
					// stored value is not a HashMap.
					mResultMap = (HashMap<String, String>) mBundle.getSerializable("up_answerContent");
				} catch (ClassCastException e) {
					// 结果类型不符时返回 null
				}
			}
		}
		return mResultMap;
	}
}
