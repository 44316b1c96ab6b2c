/*
 * Exposes, as a bound Android service, a binder whose single call runs the cyclical report
 * dispatcher over the given elapsed interval and returns the resulting bundles. onCreate builds
 * the stub once, and onBind hands that same object to every client.
 */
package com.alipay.android.phone.mobilesdk.apm.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.CyclicalReportDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class APMInnerService extends Service {

    /**
     * Stays null if building the stub threw in onCreate, and onBind then returns null.
     */
    private IAPMInnerService.Stub stub = null;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            synchronized (APMInnerService.class) {
                if (stub == null) {
                    //新建一个Stub来接收远程服务
                    stub = new APMStub();
                }
            }
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().error("APMInnerService",throwable);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return stub;//给别人一个代理
    }

    private class APMStub extends IAPMInnerService.Stub {

        @Override
        public List<Bundle> obtainExtraUsages(long deltaElasped) {
            LoggerFactory.getTraceLogger().info("APMInnerService","obtainExtraUsages");
            Map<String,Bundle> extraUsages = CyclicalReportDispatcher.onCyclicalReport(getApplicationContext(),deltaElasped);
            List<Bundle> usages = null;

            // A null or empty map gives null rather than an empty list; the map keys are dropped
            // and only the bundles are returned.
            if ((extraUsages != null) && extraUsages.size() != 0) {
                usages = new ArrayList<Bundle>();
                for (Map.Entry<String, Bundle> entry : extraUsages.entrySet()) {
                    Bundle bundle = entry.getValue();
                    usages.add(bundle);
                }
            }
            return usages;
        }
    }
}
