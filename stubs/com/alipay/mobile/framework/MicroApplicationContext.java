// Stand-in for the mPaaS framework's MicroApplicationContext (not served): the Application, the framework
// services found by interface name, and the registered exception handler agents.
package com.alipay.mobile.framework;

import android.app.Application;
import android.content.Context;

import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.framework.app.ApplicationDescription;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MicroApplicationContext {
    /** Interface name to the class that implements it; created on first use. */
    private static final Map<String, String> SERVICE_IMPLS = new HashMap<>();

    static {
        SERVICE_IMPLS.put("com.alipay.mobile.base.config.ConfigService", "com.alipay.mobile.base.config.impl.ConfigServiceImpl");
        SERVICE_IMPLS.put("com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService", "com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionServiceImpl");
        SERVICE_IMPLS.put("com.alipay.mobile.framework.service.common.RpcService", "com.alipay.mobile.framework.service.common.impl.MpaasRpcServiceImpl");
        SERVICE_IMPLS.put("com.alipay.mobile.framework.service.LBSLocationManagerService", "com.alipay.mobile.framework.service.impl.LBSLocationManagerServiceImpl");
        SERVICE_IMPLS.put("com.alipay.mobile.rome.longlinkservice.LongLinkSyncService", "com.alipay.mobile.rome.longlinkservice.impl.LongLinkSyncServiceImpl");
    }

    private final Application mApplication;
    private final Map<String, Object> mServices = new ConcurrentHashMap<>();
    private final List<Object> mExceptionHandlerAgents = new CopyOnWriteArrayList<>();

    public MicroApplicationContext(Application application) {
        mApplication = application;
    }

    public Application getApplicationContext() {
        return mApplication;
    }

    public void registerService(String interfaceName, Object service) {
        mServices.put(interfaceName, service);
    }

    /** The service for the interface, or null when the framework has none. */
    @SuppressWarnings("unchecked")
    public <T> T findServiceByInterface(String interfaceName) {
        Object service = mServices.get(interfaceName);
        if (service == null && SERVICE_IMPLS.containsKey(interfaceName)) {
            synchronized (mServices) {
                service = mServices.get(interfaceName);
                if (service == null) {
                    service = createService(SERVICE_IMPLS.get(interfaceName));
                    if (service != null) {
                        mServices.put(interfaceName, service);
                    }
                }
            }
        }
        return (T) service;
    }

    private Object createService(String implName) {
        try {
            Class<?> cls = Class.forName(implName);
            try {
                Constructor<?> withContext = cls.getConstructor(Context.class);
                return withContext.newInstance(mApplication);
            } catch (NoSuchMethodException e) {
                return cls.newInstance();
            }
        } catch (Exception e) {
            android.util.Log.w("MicroApplicationContext", "cannot create service " + implName, e);
            return null;
        }
    }

    public void registerExceptionHandlerAgent(Object agent) {
        mExceptionHandlerAgents.add(agent);
    }

    /** No micro applications are installed in quinoxless mode, so no description is found. */
    public ApplicationDescription findDescriptionByAppId(String appId) {
        return null;
    }

    /** No micro application is running in quinoxless mode. */
    public ActivityApplication getTopApplication() {
        return null;
    }
}
