/*
 * Subclass of the metro SDK's GzCallBack that keeps the GzMetroHelper and BridgeCallback passed in
 * at construction.
 */
package com.torderix.yisdk.gzmetro;

import com.infothinker.gzmetrolite.http.GzCallBack;

public final class GzCallBackAdapter extends GzCallBack {
	final GzMetroHelper helper;
	final BridgeCallback callback;

	public GzCallBackAdapter(GzMetroHelper gzMetroHelper, BridgeCallback bridgeCallback) {
		this.helper = gzMetroHelper;
		this.callback = bridgeCallback;
	}
}
