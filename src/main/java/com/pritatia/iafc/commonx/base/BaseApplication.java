/*
 * Sets up the app process. It stores itself in a static field, turns on ARouter logging and debug
 * mode before initialising ARouter, and initialises the utility classes. It then loads
 * IApplicationDelegate implementations and forwards onCreate, onLowMemory, onTerminate and
 * onTrimMemory to each one in list order.
 */
package com.pritatia.iafc.commonx.base;

import android.app.Application;
import android.content.Context;

import app.infosec.util.AppUtils;
import app.shared.core.lib.util.DelegateLoader;
import app.infosec.util.PrefsUtil;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

/**
 * <pre>
 * Application 的基类
 * </pre>
 */
public class BaseApplication extends Application {
    public static BaseApplication instance = null;

    /**
     * Assigned in onCreate; the memory and terminate callbacks loop over it in the order it was
     * loaded.
     */
    public List<IApplicationDelegate> delegates;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (IApplicationDelegate delegate : delegates) {
            delegate.onLowMemory();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (IApplicationDelegate delegate : delegates) {
            delegate.onTerminate();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (IApplicationDelegate delegate : delegates) {
            delegate.onTrimMemory(level);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ARouter.openLog();
        ARouter.openDebug();
        ARouter.init(instance);
            AppUtils.init(this);
        PrefsUtil.putTeleNo(getApplicationContext(), "00000000000");
            // Delegates load after ARouter and the utilities are initialised, so their onCreate
            // can use both.
            delegates = DelegateLoader.loadDelegates(this, IApplicationDelegate.class, "com.pritatia.iafc");
        for (IApplicationDelegate delegate : delegates) {
            delegate.onCreate();
        }

    }
}
