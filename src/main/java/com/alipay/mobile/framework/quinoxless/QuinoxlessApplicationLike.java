/*
 * Base class for the user application object that QuinoxlessApplication builds from manifest
 * meta-data. It is a ContextWrapper whose base is set later through attach. The host Application
 * comes through setApp. Lifecycle hooks default to doing nothing, and callback registration is
 * handed to the host Application.
 */
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import com.alipay.dexpatch.m.ProcessInfo;

public abstract class QuinoxlessApplicationLike extends ContextWrapper implements QuinoxlessApplication.IApplicationWrapper {


    private Application application;
    private ProcessInfo processInfo;
    /**
     * The public no-arg constructor is what the host's newInstance calls; until attach runs, this
     * wrapper has no base context.
     */
    public QuinoxlessApplicationLike() {
        super(null);
    }

    final void attach(Context base) {
        // Package-private and final, so only the host in this package can set the base context,
        // and only through reflection.
        this.attachBaseContext(base);
    }

    final void setApp(Application application) {
        this.application = application;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onConfigurationChanged(Configuration config) {

    }

    public void registerComponentCallbacks(ComponentCallbacks callback) {
        // Relies on setApp having run; before that, application is null.
        application.registerComponentCallbacks(callback);
    }

    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        application.unregisterComponentCallbacks(callback);
    }

    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        application.registerActivityLifecycleCallbacks(callback);
    }

    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        application.unregisterActivityLifecycleCallbacks(callback);
    }

    private void initProcessInfo() {
        // Created lazily with this object as its Context, so it is only usable after attach.
        if (processInfo == null) {
            processInfo = new ProcessInfo(this);
        }
    }

    public final boolean isMainProcess() {
        initProcessInfo();
        return processInfo.isMainProcess();
    }

    public final String getProcessName() {
        initProcessInfo();
        return processInfo.getProcessAlias();
    }

    public final Application getApplication() {
        return application;
    }

}
