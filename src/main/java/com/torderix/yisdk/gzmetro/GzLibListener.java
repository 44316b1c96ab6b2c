/*
 * Implements the metro QR library's listener interface and holds the GzMetroHelper,
 * GzRequestParams and ApiCallback supplied at construction.
 */
package com.torderix.yisdk.gzmetro;

import com.torderix.yisdk.jsbridge.core.ApiCallback;
import com.infothinker.gzmetrolite.GZQRLib;

public final class GzLibListener implements GZQRLib.OnGZQRLibListener {
	final GzMetroHelper helper;
	final ApiCallback callback;
	final GzRequestParams params;

	public GzLibListener(GzMetroHelper gzMetroHelper, GzRequestParams gzRequestParams, ApiCallback apiCallback) {
		this.helper = gzMetroHelper;
		this.params = gzRequestParams;
		this.callback = apiCallback;
	}
}
