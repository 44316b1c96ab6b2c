/*
 * Default source of the device and app values used in bind and report requests; Infos.info starts
 * as an instance of this class. Most values come directly from DeviceInfo2, NetworkUtil or RPC.
 * App version and channel try the logging context first and fall back when that throws.
 */
package com.alipay.pushsdk.rpc.info;

import alipay.yunpushcore.rpc.RPC;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.util.DeviceInfo2;
import com.alipay.pushsdk.util.NetworkUtil;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public class DefaultInfo implements Infos.IInfo {

	@Override
	public String worksapceId(Context context) {
		// Reads the value stored under the workspaceId manifest key.
		return RPC.getKeyFromManifest(context, WORKSPACEID);
	}

	@Override
	public int osType() {
		// Fixed value, the same on every call.
		return 1;
	}

	@Override
	public String model() {
		return DeviceInfo2.getModel();
	}

	@Override
	public String imsi(Context context) {
		return DeviceInfo2.getInstance(context).getImsi();
	}

	@Override
	public String imei(Context context) {
		return DeviceInfo2.getInstance(context).getImei();
	}

	@Override
	public String appVersion(Context context) {
		String appVersion = null;
		// Any Throwable from the log context switches to the version held by DeviceInfo2.
		try {
			appVersion = LoggerFactory.getLogContext().getProductVersion();
		} catch (Throwable e) {
			e.printStackTrace();
			appVersion = DeviceInfo2.getInstance(context).getAppVersion();
		}
		return appVersion;
	}

	@Override
	public String connectType(Context context) {
		// The network type number is sent as its decimal string.
		return String.valueOf(NetworkUtil.getNetworkType(context));
	}

	@Override
	public String appId(Context context) {
		return RPC.appId(context);
	}

	@Override
	public String channel() {
		String channel = null;
		// Only a thrown error leads to the literal default; a null returned by getChannelId is
		// passed back as is.
		try {
			channel = LoggerFactory.getLogContext().getChannelId();
		} catch (Throwable e) {
			e.printStackTrace();
			channel = "default";
		}
		return channel;
	}


}
