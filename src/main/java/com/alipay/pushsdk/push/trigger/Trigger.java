/*
 * Base class for push triggers. TriggerFactory creates a subclass for an event code, stamps it
 * with that code and a track string for logs, and the caller then runs it through execute().
 * execute() checks that a network is available and the notify setting is on. Only then does it
 * call the subclass's onExecute(), which decides whether to connect, reconnect or heartbeat on the
 * shared PushManager. Building any trigger also copies the manager's socket timeout, in seconds,
 * into PushConfig.
 */
package com.alipay.pushsdk.push.trigger;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.push.NotifyState;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.connection.PushConfig;
import com.alipay.pushsdk.util.NetworkUtil;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * 通用的触发器
 */
@MpaasClassInfo(ExportJarName = "unknown", Level="product", Product=":android-phone-rome-pushsdk")
public abstract class Trigger {

	public PushManager pushManager = null;
	public Context context = null;
	public String track = null;
	/**
	 * Raw event code such as "17". TriggerFactory sets it after construction, so it is still null
	 * inside constructors.
	 */
	private String triggerCode;

	public Trigger(PushManager pushManager) {
		this.pushManager = pushManager;
		this.context = pushManager.getContext();
		// Runs on every construction. A manager timeout of zero or less makes PushConfig throw
		// IllegalArgumentException, and the trigger is not created.
		PushConfig.setSocketTimeout(pushManager.getSocketTimeout());
	}

	public final void setTriggerCode(String triger) {
		this.triggerCode = triger;
	}

	public abstract void onExecute();

	/**
	 * Maps a code to a log label. A null or empty code gives null, and an unlisted code such as
	 * "4" gives "TRIGER UNKNOW:4 ".
	 */
	public static String describeTrigger(String trigger) {
		return TextUtils.isEmpty(trigger) ? null :
				"0".equals(trigger) ? "TRIGER_SERVICE_OPEN 0 " :
						"1".equals(trigger) ? "TRIGER_SERVICE_SETUSER 1 " :
								"2".equals(trigger) ? "TRIGER_SERVICE_SETTING 2 " :
										"3".equals(trigger) ? "TRIGER_SERVICE_DELUSER 3 " :
												"10".equals(trigger) ? "TRIGER_SERVICE_RESTART 10 " :
														"11".equals(trigger) ? "TRIGER_SERVICE_BOOT 11 " :
																"12".equals(trigger) ? "TRIGER_SERVICE_POWER 12 " :
																		"13".equals(trigger) ? "TRIGER_SERVICE_PRESENT 13 " :
																				"14".equals(trigger) ? "TRIGER_SERVICE_NETSTATE 14 " :
																						"15".equals(trigger) ? "TRIGER_SERVICE_SCREEN 15 " :
																								"16".equals(trigger) ? "TRIGER_SERVICE_SELFCHECK 16 " :
																										"17".equals(trigger) ? "TRIGER_SERVICE_PROTECT 17 " :
																												"18".equals(trigger) ? "TRIGER_SERVICE_PROTECT 18 " : "TRIGER UNKNOW:" + trigger + " ";
	}

	public final String getTriggerCode() {
		return triggerCode;
	}

	/**
	 * Call this rather than onExecute() so the network and setting checks apply. The outcome is
	 * logged with track either way.
	 */
	public final void execute() {
		if (canExecute()) {
			onExecute();
			LogUtil.d("pushtrack:" + track + " done");
		} else {
			LogUtil.d("no net or push setting close wont execute pushtrack:" + track + " done");
		}
	}

	/**
	 * True only when the network is up and notifications are enabled. When the network is down the
	 * setting is not read, so the log shows settingState as its default true.
	 */
	public boolean canExecute() {
		boolean networkState;
		networkState = isNetworkConnected();
		boolean settingState = true;
		boolean ret = networkState;
		if (networkState) {
			settingState = isPushSettingOn();
			if (settingState) {
				ret = true;
			} else {
				ret = false;
			}
		}
		LogUtil.d("networkState:" + networkState + " settingState:" + settingState + " checkState is " + ret);
		return ret;
	}

	/**
	 * 检查网络状态
	 */
	public final boolean isNetworkConnected() {
		boolean state = false;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context
				.CONNECTIVITY_SERVICE);
		// With no active network the result is false and NetworkUtil is not called. Otherwise
		// NetworkUtil decides, and the network info is only logged.
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		if (networkinfo != null) {
			state = NetworkUtil.isNetworkAvailable(context);
			LogUtil.d("Network_Type=" + networkinfo.getTypeName() + ", Network_State = " +
					networkinfo.getState() + ", net=" + state + ", isconnected=" + networkinfo.isConnected());
		}
		return state;
	}

	/**
	 * 检查推送开关状态
	 */
	private boolean isPushSettingOn() {
		// A new NotifyState is built from the context on each call.
		return new NotifyState(context).isNotifyEnabled();
	}
}
