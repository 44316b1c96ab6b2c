/*
 * Relays the result of an open-user request to the page through BwtJsObj2. Both outcomes build a
 * NoticeH5Result whose first field is "0001", serialize it with BwtJsObj2's jsonConverter, and
 * pass it to notifyH5: 10 on failure and 9 on success.
 */
package com.torderix.yisdk.webview;

import com.torderix.sdk.core.util.json.JsonConverter;
import com.torderix.yisdk.webview.common.entity.NoticeH5Result;
import com.torderix.yisdk.yisdkinterface.OnOpenUserCallBack;

final class OpenUserCallback implements OnOpenUserCallBack {
	final BwtJsObj2 sdkManager;

	OpenUserCallback(BwtJsObj2 sdkManager) {

		this.sdkManager = sdkManager;
	}

	@Override
	public final void onFail(String code, String message) {
		NoticeH5Result openmogr = new NoticeH5Result("0001", code, message);
		JsonConverter loader = sdkManager.jsonConverter;
		String json = loader.toJson(openmogr);
		sdkManager.notifyH5(json, 10);
	}


	@Override
	public final void onSuccess() {
		// On success the second field is "0000" and the message is fixed; on failure both come
		// from the caller.
		NoticeH5Result openmogr = new NoticeH5Result("0001", "0000", "开通成功");
		JsonConverter loader = sdkManager.jsonConverter;
		String json = loader.toJson(openmogr);
		sdkManager.notifyH5(json, 9);
	}
}
