/*
 * Binds to APMInnerService and calls it over IPC to fetch extra usage bundles. One instance is
 * created by createInstance. fetchExtraUsages gets the binder through getOrBindService, which
 * binds on demand and blocks for up to four seconds. The wait ends when onServiceConnected stores
 * the interface and calls notifyAll on the class monitor. onServiceDisconnected and disconnect
 * clear the interface, so the next fetch binds again.
 */
package com.alipay.android.phone.mobilesdk.monitor.handlers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.alipay.android.phone.mobilesdk.apm.service.APMInnerService;
import com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.List;

public class PushBindMainHandler implements ServiceConnection {
    private static PushBindMainHandler instance;
    private Context context;
    /**
     * Set when the connection arrives and cleared on disconnect; null tells getOrBindService to
     * bind again.
     */
    private IAPMInnerService apmService;

    public static synchronized PushBindMainHandler createInstance(Context context) {
        if (instance == null) {
            instance = new PushBindMainHandler(context);
        }
        return instance;
    }

    public static PushBindMainHandler getInstance() {
        if (instance == null) {
            throw new IllegalStateException("need createInstance befor use");
        }
        return instance;
    }

    private PushBindMainHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        LoggerFactory.getTraceLogger().warn("PushBindMainHandler", "onServiceConnected: " + componentName);

        if (iBinder == null) {
            LoggerFactory.getTraceLogger().error("PushBindMainHandler", "onServiceConnected, service is null");
        } else {
            apmService = IAPMInnerService.Stub.asInterface(iBinder);
        }
        // Wakes a thread blocked in getOrBindService, even when the binder was null and apmService
        // is unchanged.
        synchronized (PushBindMainHandler.class) {
            PushBindMainHandler.class.notifyAll();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LoggerFactory.getTraceLogger().warn("PushBindMainHandler", "onServiceDisconnected: " + name);
        apmService = null;
    }

    public final void disconnect() {
        LoggerFactory.getTraceLogger().warn("PushBindMainHandler", "disconnect");
        try {
            // unbindService throws IllegalArgumentException when this connection is not bound;
            // that case is caught and logged.
            context.unbindService(this);
        } catch (IllegalArgumentException e) {
            LoggerFactory.getTraceLogger().error("PushBindMainHandler", e);
        }
        apmService = null;
    }

    public final List<Bundle> fetchExtraUsages(long deltaElasped) {
        LoggerFactory.getTraceLogger().warn("PushBindMainHandler", "obtainExtraUsages, deltaElasped: " + deltaElasped);
        List<Bundle> extraUsages = null;
        // When the first call returns a binder, apmService is set, so the second call returns the
        // cached one unless a disconnect cleared it in between.
        if (getOrBindService() != null) {
            try {
                extraUsages = getOrBindService().obtainExtraUsages(deltaElasped);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("PushBindMainHandler", e);
            }
        }

        return extraUsages;
    }

    /**
     * Synchronized on the instance, so concurrent callers bind one at a time; the wait below uses
     * the class monitor, so onServiceConnected can still notify.
     */
    private synchronized IAPMInnerService getOrBindService() {
        if (apmService != null) {
            return apmService;
        }

        Intent intentBind = new Intent(context, APMInnerService.class);
        boolean result = context.bindService(intentBind, this, Context.BIND_AUTO_CREATE);
        if (!result) {
            LoggerFactory.getTraceLogger().error("PushBindMainHandler", "bind IAPMInnerService fail");
            return null;
        }

        // wait 4 seconds
        synchronized (PushBindMainHandler.class) {
            try {
                // Returns after at most 4000 ms; if the connection has not arrived by then,
                // apmService is still null and the fetch returns null.
                PushBindMainHandler.class.wait(4000);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("PushBindMainHandler", e);
            }
        }

        return apmService;
    }
}
