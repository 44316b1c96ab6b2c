/*
 * Startup runnable that registers the dynamic-release advice, can save the device's last known
 * coordinates, and subscribes to two long-link sync topics. Each service is looked up through the
 * launcher's micro-application context. The location step runs only when the config value
 * "dynamicrelease_location" is exactly "true", and it writes to the default shared preferences.
 * The long-link step sits in a try block, so any failure there is logged rather than thrown.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.LBSLocationManagerService;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;

public class InitTask implements Runnable {

	@Override
	public void run() {
		DynamicReleaseAdvice.register();
		MicroApplicationContext context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
		final Context applicationContext = context.getApplicationContext();
		/*
		 * 如果配置允许,则记录最近一次定位
		 */
		Boolean toLocation = "true".equals(((ConfigService) context.findServiceByInterface(ConfigService.class.getName()))
				.getConfig("dynamicrelease_location"));
		if (toLocation) {
			LBSLocation lbsLocation = ((LBSLocationManagerService) context.findServiceByInterface(LBSLocationManagerService.class.getName()))
					.getLastKnownLocation();
			// A null location writes nothing, so any value saved earlier stays in place.
			if (lbsLocation != null) {
				double longitude = lbsLocation.getLongitude();
				double latitude = lbsLocation.getLatitude();
				SharedPreferences sp = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(applicationContext);
				// Stored as "longitude,latitude", for example "120.15,30.28"; commit writes
				// synchronously before the log line runs.
				sp.edit().putString("dynamicrelease_location", longitude + "," + latitude).commit();
				LoggerFactory.getTraceLogger().info("DynamicRelease",
						"lastLocation : " + longitude + "," + latitude + "   locationtime:" + lbsLocation.getLocationtime());
			}
		}
		/*
		 * 通过长链接下发
		 */
		try {
			LongLinkSyncService longLinkService = (LongLinkSyncService) context.findServiceByInterface(LongLinkSyncService.class.getName());
			if (longLinkService != null) {
				longLinkService.registerBiz("DYNAMICSDK-NOTIFY");
				longLinkService.registerBiz("DYNAMICSDK-USER");
				// One callback instance, built with the application context and the service,
				// handles both topics registered above.
				DynamicReleaseSyncCallback syncCallback = new DynamicReleaseSyncCallback(applicationContext, longLinkService);
				longLinkService.registerBizCallback("DYNAMICSDK-NOTIFY", syncCallback);
				longLinkService.registerBizCallback("DYNAMICSDK-USER", syncCallback);
			}
		} catch (Throwable t) {
			LoggerFactory.getTraceLogger().info("DynamicRelease", "LongLinkService is not available");
		}
	}
}
