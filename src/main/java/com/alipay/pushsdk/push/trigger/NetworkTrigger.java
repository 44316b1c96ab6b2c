/*
 * Reacts to network-change events (codes 14 and 18 in TriggerFactory). A live connection gets a
 * heartbeat to keep it alive. A down connection gets a fresh reconnect.
 */
package com.alipay.pushsdk.push.trigger;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.connection.PushConfig;
import com.alipay.pushsdk.util.TimeUtil;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * 网络变化触发
 */
@MpaasClassInfo(ExportJarName = "unknown", Level="product", Product=":android-phone-rome-pushsdk")
public final class NetworkTrigger extends Trigger {

	public NetworkTrigger(PushManager pushManager) {
		super(pushManager);
	}

	@Override
	public final void onExecute() {
		long lastConnectedTime = PushConfig.getLastConnectedTime();
		// Time since the last successful connection, used only in the log. When lastConnectedTime
		// is 0 it shows the full current epoch time.
		long lostedTime = System.currentTimeMillis() - lastConnectedTime;
		LogUtil.d("netTriggerEvent_onExecute lostedTime=" + lostedTime + ", isConnected=" + this.pushManager.isConnected() + ", "
				+ "lastConnectedTime=" + TimeUtil.formatTime(lastConnectedTime) + " pushtrack" + track);
		if(this.pushManager.isConnected()){
			LogUtil.d("submit heartbeat SysTriggerNetChange pushtrack" + track);
			this.pushManager.submitHeartbeat();			
		}else{
			LogUtil.d("start reconnect SysTriggerNetChange pushtrack" + track);
			// Stamps the network-change time and resets the reconnect state before a new reconnect
			// is requested.
			this.pushManager.setNetChangeTime(System.currentTimeMillis());
			PushManager.resetReconnect();
			this.pushManager.reconnect();

		}
	}
}
