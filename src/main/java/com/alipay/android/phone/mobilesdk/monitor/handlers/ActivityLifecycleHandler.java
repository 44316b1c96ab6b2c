/*
 * Implements the monitor instrument callback as a process-wide singleton that holds a Context,
 * with every activity lifecycle hook left empty. It also offers a static routine that reads the
 * process startup reason and reports a foreground event to the client auto-event handler when the
 * process was started for an activity.
 */
package com.alipay.android.phone.mobilesdk.monitor.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.api.MonitorInstrumentCallback;

import java.util.Map;

public class ActivityLifecycleHandler implements MonitorInstrumentCallback {
    private Context context;

    /**
     * Set once by getInstance under the class lock; getExistingInstance reads it without taking
     * that lock.
     */
    private static ActivityLifecycleHandler instance;

    private boolean foreground = true;

    private ActivityLifecycleHandler(Context context) {
        this.context = context;
    }

    /**
     * The Context from the first call is kept; later calls return the same object and ignore their
     * argument.
     */
    public static synchronized ActivityLifecycleHandler getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityLifecycleHandler(context);
        }
        return instance;
    }

    /**
     * Throws IllegalStateException rather than creating the instance, so getInstance must have run
     * first.
     */
    public static ActivityLifecycleHandler getExistingInstance() {
        if (instance == null) {
            throw new IllegalStateException("need createInstance befor use");
        }
        return instance;
    }

    @Override
    public void onNewActivity(ClassLoader cl, String className, Intent intent, Activity instance) {
    }

    @Override
    public void onCallActivityOnCreate(Activity instance, Bundle savedInstanceState) {

    }

    @Override
    public void onCallActivityOnNewIntent(Activity instance, Intent intent) {
    }

    @Override
    public void onCallActivityOnStart(Activity instance) {

    }

    @Override
    public void onCallActivityOnRestart(Activity instance) {

    }

    @Override
    public void onCallActivityOnResume(Activity instance) {

    }

    @Override
    public void onCallActivityOnUserLeaving(Activity instance) {

    }

    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onCallActivityOnPause(Activity instance) {
    }

    @Override
    public void onCallActivityOnStop(Activity instance) {
    }

    @Override
    public void onCallActivityOnDestroy(Activity instance) {
    }

    /**
     * Static, so it needs no handler instance; a null startup-reason map reports nothing.
     */
    public static void reportStartupReason() {
        Map<String, String> startupReason = LoggerFactory.getProcessInfo().getStartupReason();
        if (startupReason != null) {
            String recordType = startupReason.get("RecordType");
            String byActivity = startupReason.get("ByActivity");
            // RecordType is checked first, and calling equals on the literals tolerates missing
            // keys. For example, RecordType=CreateServiceData with ByActivity=true still reports
            // ByActivity.
            if ("ActivityClientRecord".equals(recordType)) {
                ClientAutoEventHandler.getInstance().onMonitorForeground("ActivityClientRecord");
            } else if ("true".equals(byActivity)) {
                ClientAutoEventHandler.getInstance().onMonitorForeground("ByActivity");
            } else if ("CreateServiceData".equals(recordType)) {
            }
        }
    }
}
