/*
 * Custom Instrumentation whose constructor stores itself in a static field and reads, by
 * reflection into ActivityThread, the instrumentation arguments the process was started with.
 * Those arguments carry the originating component, its action, a push flag and a preload-by tag.
 * restartComponent later binds to that component when it is a Service, and isOriginPushExist
 * reports the flag. getInstance returns null until an instance has been constructed.
 */
package com.alipay.mobile.quinox.preload;

import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.SystemUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

/**
 * A custom Instrumentation which reads its launch arguments from the
 * instrumentationArgs of the current ActivityThread's bound application.
 */
public class PreloadInstrumentation extends Instrumentation {
    public static final String KEY_ORIGIN_COMPONENT = "preload_origin_component";
    public static final String KEY_ORIGIN_ACTION = "preload_origin_action";
    public static final String KEY_ORIGIN_PUSH_EXIST = "preload_origin_push_exist";
    public static final String KEY_ORIGIN_PRELOAD_BY = "preload_origin_preload_by";

    /**
     * Overwritten by each constructor call, so it holds the most recently constructed instance.
     */
    public static PreloadInstrumentation sInstance = null;

    private Bundle launchArgs;

    public PreloadInstrumentation() {
        sInstance = this;

        try {
            // Walks currentActivityThread, then mBoundApplication, then instrumentationArgs. Any
            // Exception is swallowed and launchArgs stays null, so restartComponent does nothing
            // and isOriginPushExist returns false.
            Object currentActivityThread = ReflectUtil.invokeMethod("android.app.ActivityThread", "currentActivityThread");
            Object mBoundApplication = ReflectUtil.getFieldValue(currentActivityThread, "mBoundApplication");
            Object inArgs = ReflectUtil.getFieldValue(mBoundApplication, "instrumentationArgs");
            if (inArgs instanceof Bundle) {
                launchArgs = (Bundle) inArgs;
                // A missing or empty tag falls back to "auto-preload-ins"; when the arguments are
                // not a Bundle, setPreloadBy is not called at all.
                String preloadBy = launchArgs.getString(KEY_ORIGIN_PRELOAD_BY);
                if (!TextUtils.isEmpty(preloadBy)) {
                    SystemUtil.setPreloadBy(preloadBy);
                } else {
                    SystemUtil.setPreloadBy("auto-preload-ins");
                }
            }
        } catch (Exception e) {
        }
    }

    @Nullable
    public static PreloadInstrumentation getInstance() {
        return sInstance;
    }

    public void restartComponent(Context context) {
        if (launchArgs != null) {
            try {
                // A missing or unknown class name makes Class.forName throw, which is logged;
                // non-Service classes are skipped.
                String componentCls = launchArgs.getString(KEY_ORIGIN_COMPONENT);
                TraceLogger.i("PreloadInstrumentation", "restart origin component:" + componentCls);
                Class<Service> serviceCls = Service.class;
                Class compoCls = Class.forName(componentCls);
                if (serviceCls.isAssignableFrom(compoCls)) {
                    Intent intent = new Intent(context, compoCls);
                    String action = launchArgs.getString(KEY_ORIGIN_ACTION);
                    if (!TextUtils.isEmpty(action)) {
                        intent.setAction(action);
                    }
                    // BIND_AUTO_CREATE creates the service if it is not running; the connection
                    // callbacks are empty, so the bind's only effect here is bringing the service
                    // up.
                    context.bindService(intent, new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                        }
                    }, Context.BIND_AUTO_CREATE);
                }
            } catch (Throwable t) {
                TraceLogger.w("PreloadInstrumentation", t);
            }
        }
    }

    public boolean isOriginPushExist() {
        // False when there are no launch arguments or the key is absent.
        return launchArgs != null && launchArgs.getBoolean(KEY_ORIGIN_PUSH_EXIST, false);
    }
}
