/*
 * Sends an in-process local broadcast marking that every activity has stopped, so receivers
 * registered with LocalBroadcastManager can react to the app going to the background.
 */
package com.alipay.mobile.core.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.quinox.utils.TraceLogger;

/**
 * callback when all activities are stopped
 */
public class ActivityAllStoppedCallback {

	private Context context;

	public ActivityAllStoppedCallback(Context context) {
		this.context = context;
	}

	public void onBackground() {
        // Catching Throwable keeps a failed broadcast from propagating into the caller's
        // background handling; it is only logged as a warning.
        try {
        	LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        	Intent intent = new Intent("com.alipay.mobile.framework.ACTIVITY_ALL_STOPPED");
        	manager.sendBroadcast(intent);
        } catch (Throwable e) {
        	TraceLogger.w("ActivityAllStoppedCallback", e);
        }
	}
}
