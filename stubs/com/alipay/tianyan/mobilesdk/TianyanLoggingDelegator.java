// Stand-in for the Tianyan SDK's logging delegator (not served): holds the delegates the monitor registers and
// the background flags that TianyanLoggingStatus reads.
package com.alipay.tianyan.mobilesdk;

import com.alipay.mobile.common.logging.api.monitor.BatteryID;
import com.alipay.mobile.common.logging.api.monitor.BatteryModel;
import com.alipay.mobile.common.logging.api.monitor.DataflowID;
import com.alipay.mobile.common.logging.api.monitor.DataflowModel;

import java.util.Map;

public class TianyanLoggingDelegator {
    static volatile CommonSimpleDelegate sCommonSimpleDelegate;
    static volatile MonitorContextDelegate sMonitorContextDelegate;
    static volatile boolean sMonitorBackground;
    static volatile boolean sFrameworkBackground;
    static volatile boolean sStrictBackground;
    static volatile boolean sRelaxedBackground;

    public static void putCommonSimpleDelegate(CommonSimpleDelegate delegate) {
        sCommonSimpleDelegate = delegate;
    }

    public static void putMonitorContextDelegate(MonitorContextDelegate delegate) {
        sMonitorContextDelegate = delegate;
    }

    public static void setMonitorBackground(boolean background) {
        sMonitorBackground = background;
    }

    public static void setFrameworkBackground(boolean background) {
        sFrameworkBackground = background;
    }

    public static void setStrictBackground(boolean background) {
        sStrictBackground = background;
    }

    public static void setRelaxedBackground(boolean background) {
        sRelaxedBackground = background;
    }

    public interface CommonSimpleDelegate {
        String getBundleByClass(String className);

        void acceptTimeTicksMadly();
    }

    public interface MonitorContextDelegate {
        void notePowerConsume(BatteryModel model);

        boolean isPowerConsumeAccept(BatteryID id, String businessContext);

        void noteTraficConsume(DataflowModel model);

        boolean isTraficConsumeAccept(DataflowID id, String extContext);
    }

    public interface ITaskDiagnosis {
        void start(String section);

        void end(String section, ITaskDiagnosisCallback callback);

        long getJiffyToMillisScale();
    }

    public interface ITaskDiagnosisCallback {
        void onCallback(String threadName, String stackInfo);

        Map<String, String> getResult();
    }
}
