/*
 * Handles code 10 by connecting when the manager asks for it or reconnect is enabled in
 * PushConfig, and by reconnecting otherwise.
 */
package com.alipay.pushsdk.push.trigger;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.connection.PushConfig;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * 拉活触发
 */
@MpaasClassInfo(ExportJarName = "unknown", Level="product", Product=":android-phone-rome-pushsdk")
public final class UserTrigger extends Trigger {

	public UserTrigger(PushManager pushManager) {
		super(pushManager);
	}

	@Override
	public final void onExecute() {
		// reconnectEnabled defaults to true, so unless it has been switched off this branch
		// connects whatever shouldConnect() returns.
		if (this.pushManager.shouldConnect() || PushConfig.getReconnectEnabled()) {
			this.pushManager.connect();
			LogUtil.d("usertrigger onExecute push connect pushtrack:" + track);
		} else {
			this.pushManager.reconnect();
			LogUtil.d("usertrigger onExecute push reconnect pushtrack:" + track);
		}
	}
}
