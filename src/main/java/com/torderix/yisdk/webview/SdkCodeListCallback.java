/*
 * Forwards a city list result to BwtJsObj2. A failure goes to notifyError with 4, and a list is
 * serialized with jsonConverter and sent through notifyH5 with 3.
 */
package com.torderix.yisdk.webview;

import com.torderix.sdk.callback.CityListCallback;
import com.torderix.logger.LogFacade;

import java.util.List;

final class SdkCodeListCallback implements CityListCallback {

	final BwtJsObj2 sdkManager;
	SdkCodeListCallback(BwtJsObj2 sdkManager) {
		this.sdkManager = sdkManager;
	}

	@Override
	public final void onFail(String code, String message) {
		LogFacade.info("BwtSdkManager", "-->getcode fail! " + code + " " + message);
		sdkManager.notifyError(code, message, 4);
	}

	@Override
	public final void onSuccess(List<Object> content) {
		LogFacade.info("BwtSdkManager", "-->getcode success ");
		// The list is serialized whole into one JSON array string, so an empty list is sent as
		// "[]".
		String jsonstr = sdkManager.jsonConverter.toJson(content);
		sdkManager.notifyH5(jsonstr, 3);
	}

}
