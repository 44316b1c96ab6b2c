/*
 * A static pass-through that hands a location-update request, with every argument unchanged, to
 * the LBSLocationManagerProxy singleton.
 */
package com.mpaas.mpaasadapter.api;

import android.content.Context;

import com.alipay.mobile.common.lbs.LBSLocationListener;
import com.alipay.mobile.common.lbs.LBSLocationManagerProxy;

public class MPLbs {

	public static void doRequestLocationUpdates(Context context,
			boolean gpsEnable, LBSLocationListener locationListener, long miniInterval,
			long overtime, boolean isNeedAddress, String bizType,
			boolean needSpeed, String isH5) {

		// No argument is checked here; all validation and listener calls happen inside the proxy.
		LBSLocationManagerProxy.getInstance().doRequestLocationUpdates(context,
				gpsEnable, locationListener, miniInterval, overtime, isNeedAddress, bizType,
				needSpeed, isH5);
	}
}
