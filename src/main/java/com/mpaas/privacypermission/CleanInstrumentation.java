/*
 * Instrumentation that reads its own launch arguments as soon as it is constructed. It restores
 * the "preload by" marker, and if the kill flag is set it ends the process at once. Otherwise it
 * keeps the arguments so that restoreState can later hand a saved Bundle to each RecoverEntry
 * class named in it. The constructor publishes itself in a static field, so other code reaches it
 * through getInstance after the system creates it. CleanUtil.killSelfNoRestart starts it with the
 * kill flag set to true.
 */
package com.mpaas.privacypermission;

import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.SystemUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class CleanInstrumentation extends Instrumentation {

    /**
     * 原始preload by
     */
    public static final String KEY_ORIGIN_PRELOAD_BY = "clean_origin_preload_by";

    /**
     * 恢复状态
     */
    public static final String KEY_SAVED_INSTANCE_STATE = "clean_saved_instance_state";

    /**
     * 恢复状态Tasks
     */
    public static final String KEY_RECOVER_STATE_ENTRIES = "clean_recover_state_entries";

    /**
     * 为true时进程启动后自行退出
     */
    public static final String KEY_PRIVACY_KILL_SELF = "privacy_kill_self";

    private static final String TAG = "CleanInstrumentation";

    /**
     * Stays null unless the launch arguments were a Bundle. restoreState does nothing while it is
     * null.
     */
    private Bundle mArgs;

    /**
     * Assigned in the constructor, so it stays null until the system creates this class, and the
     * last instance created wins.
     */
    public static CleanInstrumentation sInstance = null;

    public CleanInstrumentation() {
        sInstance = this;
        try {
            // Reads the arguments by reflection from the current ActivityThread's bound
            // application record, so they are already available inside the constructor.
            Object at = ReflectUtil.invokeMethod("android.app.ActivityThread", "currentActivityThread");
            Object bindApp = ReflectUtil.getFieldValue(at, "mBoundApplication");
            Object obj = ReflectUtil.getFieldValue(bindApp, "instrumentationArgs");
            if (obj instanceof Bundle) {
                mArgs = (Bundle) obj;
                String preloadByOrg = mArgs.getString(KEY_ORIGIN_PRELOAD_BY);
                // The origin value passed in wins. Without one the marker is set to
                // "auto-clean-ins".
                if (!TextUtils.isEmpty(preloadByOrg)) {
                    SystemUtil.setPreloadBy(preloadByOrg);
                } else {
                    SystemUtil.setPreloadBy("auto-clean-ins");
                }
                // Checked after the marker is set. A process started with this flag ends right
                // here.
                if (mArgs.getBoolean(KEY_PRIVACY_KILL_SELF, false)) {
                    Log.d(TAG, "kill self");
                    Process.killProcess(Process.myPid());
                    return;
                }
            }
        } catch (Exception ex) {
            // do nothing.
        }
    }

    @Nullable
    public static CleanInstrumentation getInstance() {
        return sInstance;
    }

    @WorkerThread
    public void restoreState(ClassLoader classLoader) {
        if (mArgs != null) {
            // The saved state is a nested Bundle. Its class loader is set before any value is
            // read, so custom classes stored in it can be unparceled.
            Bundle bundle = mArgs.getBundle(KEY_SAVED_INSTANCE_STATE);
            if (bundle != null) {
                bundle.setClassLoader(classLoader);
                ArrayList<String> recoverEntries = bundle.getStringArrayList(KEY_RECOVER_STATE_ENTRIES);
                // When the entry list is missing, the log shows "[]".
                LoggerFactory.getTraceLogger().info(TAG, "recover entries:" + Arrays.toString(recoverEntries == null ? new String[0] : recoverEntries.toArray()));
                if (recoverEntries != null && !recoverEntries.isEmpty()) {
                    for (String name : recoverEntries) {
                        try {
                            Class<RecoverEntry> superc = RecoverEntry.class;
                            // Falls back to this class's loader when none is given.
                            // initialize=true runs each entry's static initializers on load.
                            Class<?> sub = Class.forName(name, true, classLoader != null ? classLoader : CleanInstrumentation.class.getClassLoader());
                            // Only subclasses of RecoverEntry are created, through their
                            // no-argument constructor, and each gets the whole saved Bundle. Each
                            // name has its own try, so a failing entry is logged and the rest
                            // still run.
                            if (superc.isAssignableFrom(sub)) {
                                ((RecoverEntry) sub.newInstance()).onRecover(bundle);
                                LoggerFactory.getTraceLogger().info(TAG, name + " recover success.");
                            } else {
                                LoggerFactory.getTraceLogger().warn(TAG, name + " is not assignable from " + RecoverEntry.class.getName() + ", abort recovery.");
                            }
                        } catch (Throwable throwable) {
                            LoggerFactory.getTraceLogger().warn(TAG, throwable);
                        }
                    }
                }
            }
        }
    }
}
