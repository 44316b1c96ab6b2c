/*
 * Forwards a single QR code result to BwtJsObj2. A failure goes to notifyError with the code, the
 * message and 2. A QrCodeInfo is serialized with BwtJsObj2's jsonConverter and sent through
 * notifyH5 with 1.
 */
package com.torderix.yisdk.webview;

import com.torderix.sdk.callback.ResultCallback;
import com.torderix.sdk.model.QrCodeInfo;
import com.torderix.logger.LogFacade;

final class SdkCodeCallback implements ResultCallback {

	final BwtJsObj2 sdkManager;
	SdkCodeCallback(BwtJsObj2 sdkManager) {

		this.sdkManager = sdkManager;
	}

	@Override
	public final void onFail(String code, String message) {
		LogFacade.info("BwtSdkManager", "-->getcode fail " + code + " " + message);
		sdkManager.notifyError(code, message, 2);
	}

	@Override
	public final void onSuccess(QrCodeInfo content) {
		LogFacade.info("BwtSdkManager", "-->getcode success ");
		String jsonstr = sdkManager.jsonConverter.toJson(content);
		sdkManager.notifyH5(jsonstr, 1);
	}

}
