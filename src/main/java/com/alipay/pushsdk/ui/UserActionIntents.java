/*
 * Builds the explicit broadcasts that a posted notification sends back to UserActionReceiver, one
 * for a tap and one for a dismissal. Each is limited to the app's own package and carries the
 * whole message as a parcelable extra.
 */
package com.alipay.pushsdk.ui;

import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.data.MPPushMsg;

/**
 * 用户行为相关Intent生成工具类
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public final class UserActionIntents {
	
	// 生成消息点击Intent
	public static Intent createClickIntent(Context context, MPPushMsg msg) {
		Intent intent = new Intent(context, UserActionReceiver.class);
		// This action string must match the one UserActionReceiver tests for, or the tap does
		// nothing.
		intent.setAction("mpaas.push.action.MESSAGE_CLICKED");
		intent.setPackage(context.getPackageName());
		intent.putExtra("mp_push_msg", msg);
		return intent;
	}
	
	// 生成消息忽略Intent
	public static Intent createIgnoredIntent(Context context, MPPushMsg msg) {
		Intent intent = new Intent(context, UserActionReceiver.class);
		intent.setAction("mpaas.push.action.MESSAGE_IGNORED");
		intent.setPackage(context.getPackageName());
		intent.putExtra("mp_push_msg", msg);
		return intent;
	}
}
