/*
 * Handles system wake-up events (codes 11, 12, 13, 15 and 17) by taking the first of four actions
 * that applies. It does a first connect when no connection was ever created, and a heartbeat when
 * connected. For code 17 it does a forced reconnect with all retry state cleared. Otherwise it
 * reconnects only when RetryBackoff reports a negative attempt index.
 */
package com.alipay.pushsdk.push.trigger;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.RetryBackoff;
import com.alipay.pushsdk.push.connection.PushConfig;
import com.alipay.pushsdk.util.TimeUtil;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * 系统唤醒
 */
@MpaasClassInfo(ExportJarName = "unknown", Level="product", Product=":android-phone-rome-pushsdk")
public final class SystemTrigger extends Trigger {

	public SystemTrigger(PushManager pushManager) {
		super(pushManager);
	}

	@Override
	public final void onExecute() {
		long lastCreateConnectTime = this.pushManager.getLastCreateConnectTime();
		long lastConnectedTime = PushConfig.getLastConnectedTime();
		long lostedTime = System.currentTimeMillis() - lastConnectedTime;
		LogUtil.d("sysTriggerEvent_onExecute isConnected=" + this.pushManager.isConnected() + ", lostedTime=" + lostedTime + ", "
				+ "lastConnectedTime=" + TimeUtil.formatTime(lastConnectedTime) + ", lastCreateConnectTime=" +
				TimeUtil.formatTime(lastCreateConnectTime));
		// Zero means no connection has been created yet, so a plain connect is used. This check
		// runs before isConnected, so it wins even if the manager reports connected.
		if (lastCreateConnectTime == 0L) {
			LogUtil.d("start connect SysTriggerEvent pushtrack:" + track);
			this.pushManager.connect();
		} else if (this.pushManager.isConnected()) {  // 已连接状态下, 执行心跳保活
			LogUtil.d("submit heartbeat SysTriggerEvent pushtrack:" + track);
			this.pushManager.submitHeartbeat();
		} else if ("17".equals(getTriggerCode())){
			// 断链状态
			LogUtil.d("start reconnect SysTriggerEvent pushtrack:" + track);
			// Clears the last reconnect time, the last connected time and the backoff counter
			// before reconnecting, so the attempt sees no earlier timing or retry count.
			this.pushManager.setLastReconnectTime(0L);
			// 最后连接时间清为0
			PushConfig.setLastConnectedTime(0L);
			// 重试清0
			RetryBackoff.reset();
			// 启动一次重连
			this.pushManager.reconnect();
		} else {
			LogUtil.d("no connect SysTriggerEvent pushtrack:" + track);
			// For the other codes a disconnected state is left alone, and reconnect runs here only
			// when the attempt index is below zero.
			if (RetryBackoff.getAttemptIndex() < 0) {
				LogUtil.d("start reconnect SysTriggerEvent pushtrack:" + track);
				this.pushManager.reconnect();
			}
		}
	}
}
