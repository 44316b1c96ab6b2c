/*
 * Runnable that starts one connection attempt when the push manager is not yet connected. It
 * stamps the attempt time, resets the manager's connection state and extras, builds a connection
 * configuration from the manager's host, port and proxy with security disabled, and hands that
 * configuration to the manager to connect. If the manager is already connected, it only calls
 * onAlreadyConnected. Any exception is logged and swallowed, so the thread running the task never
 * sees it.
 */
package com.alipay.pushsdk.push.task;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.connection.ConnectionConfiguration;
import com.alipay.pushsdk.push.connection.proxy.ProxyInfo;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * Tries to connect the server.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public final class ConnectTask implements Runnable {

  private static final String logTag = LogUtil.makeLogTag("ConnectTask");

  private final PushManager pushManager;

  public ConnectTask(PushManager pushManager) {
    this.pushManager = pushManager;
  }

  @Override
  public final void run() {
    LogUtil.d(logTag, "===== ConnectTask.run()=====");
    try {
      if (!this.pushManager.isConnected()) {
        this.pushManager.prepareConnect();
        // The time is stamped before the state reset and before connect, so it marks the start of
        // this attempt even if connect later throws.
        this.pushManager.setLastConnectTime(System.currentTimeMillis());

        this.pushManager.initConnectionState();

        this.pushManager.initConnectionExtras();

        ProxyInfo proxy = this.pushManager.getProxyInfo();
        ConnectionConfiguration config = new ConnectionConfiguration(pushManager.getHost(),
        		this.pushManager.getPort(), proxy);

        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);

        // Both option steps run, in this order, before the configuration is handed to connect.
        config.prepareOptions();
        config.finishOptions();

        this.pushManager.connect(config);
      } else {
        LogUtil.d(logTag, "ConnectTask.run: pushManager.isConnected now!");
        this.pushManager.onAlreadyConnected();
      }
    } catch (Exception e) {
      LogUtil.e(e);
    }
  }
}
