// Stand-in for mPaaS logging's BatteryModel (not served): one power use record; report() writes it to the
// monitor log.
package com.alipay.mobile.common.logging.api.monitor;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class BatteryModel {
    public BatteryID type;
    public long time;
    public double power;
    public String bundle;
    public String diagnose;
    public Map<String, String> params;

    public static BatteryModel obtain(BatteryID type, long time, String diagnose) {
        BatteryModel model = new BatteryModel();
        model.type = type;
        model.time = time;
        model.diagnose = diagnose;
        return model;
    }

    public BatteryModel putParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    public String getParam(String key) {
        return params == null ? null : params.get(key);
    }

    public void report() {
        LoggerFactory.getMonitorLogger().battery(this);
    }

    @Override
    public String toString() {
        return type + ", time=" + time + ", power=" + power + ", bundle=" + bundle + ", diagnose=" + diagnose
                + ", params=" + params;
    }
}
