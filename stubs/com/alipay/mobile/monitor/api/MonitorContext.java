// Stand-in for the mPaaS monitor's MonitorContext interface (not served): what the client monitor does.
package com.alipay.mobile.monitor.api;

import android.os.Bundle;

import com.alipay.mobile.common.logging.api.monitor.BatteryID;
import com.alipay.mobile.common.logging.api.monitor.BatteryModel;
import com.alipay.mobile.common.logging.api.monitor.DataflowID;
import com.alipay.mobile.common.logging.api.monitor.DataflowModel;
import com.alipay.mobile.monitor.analysis.diagnose.UploadTaskStatus;
import com.alipay.mobile.monitor.analysis.power.TrafficConsumeInfo;

public interface MonitorContext {
    void autoWakeupReceiver();

    void notePowerConsume(BatteryModel batteryModel);

    boolean isPowerConsumeAccept(BatteryID batteryID, String ext);

    void noteTraficConsume(DataflowModel dataflowModel);

    boolean isTraficConsumeAccept(DataflowID dataflowId, String extContext);

    boolean isTraficConsumeAccept(String url);

    void updateTraficDegradeCfg(String config);

    TrafficConsumeInfo loadTrafficConsumeInfo();

    void kickOnNetworkBindService(String serviceName, boolean failed, String reason);

    void kickOnNetworkDiagnose(boolean broken, String reason);

    void kickOnSystemBroadcastReceived(String actionName);

    int autoStartWhitelistStatus();

    int keepAliveWhitelistStatus();

    int recentLockedWhitelistStatus();

    int notificationWhitelistStatus();

    boolean isSmoothnessSampleWork();

    void handleSmoothnessEvent(Bundle bundle);

    void uploadLogByManualTrigger(Bundle bundle, UploadTaskStatus status);

    String[] collectAliveStatus();

    void notifyReceiveBootComplete();

    void flushMonitorData();

    void setTinyAppPageFluencyEnable(boolean enable);

    void onTinyAppPageUrlChanged(String url);

    DevicePerformanceToolset getDevicePerformanceToolset();

    MonitorInstrumentCallback getInstrumentCallback();
}
