/*
 * Reports which push channel the current proxy uses, and never returns null to callers.
 */
package com.alipay.pushsdk.thirdparty;

import android.content.Context;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.v2.IExternalPushProxy;
import com.alipay.pushsdk.v2.PushProxyFactory;

/**
 * 用于确定当前通讯所使用的渠道
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public final class PushOsTypeResolver {
	public static PushOsType getPushOsType(Context context) {
		IExternalPushProxy proxy = PushProxyFactory.getProxy(context);
		PushOsType type = proxy.getType();
		// A proxy that reports no type yields PushOsType.UNKNOWN.
		return (type != null ? type : PushOsType.UNKNOWN);
	}
}
