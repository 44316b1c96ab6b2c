/*
 * Holds the process-wide IInfo that BIND, REPORTER and NetFactory read to fill request fields. The
 * field is public and mutable and starts as a DefaultInfo, so assigning another implementation
 * changes every later request.
 */
package com.alipay.pushsdk.rpc.info;

import android.content.Context;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public class Infos {
	public static IInfo info = new DefaultInfo(); 
	
	@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
	public static interface IInfo {
		/**
		 * Constants shared by implementations; DefaultInfo uses WORKSPACEID as its manifest key.
		 */
		public static final String ALIPUSH = "ALIPUSH_APPID";
		public static final String WORKSPACEID = "workspaceId";

		public int osType();

		public String model();

		public String imsi(Context context);

		public String imei(Context context);

		public String appVersion(Context context);

		public String connectType(Context context);

		public String appId(Context context);

		public String channel();

		public String worksapceId(Context context);
	};
}
