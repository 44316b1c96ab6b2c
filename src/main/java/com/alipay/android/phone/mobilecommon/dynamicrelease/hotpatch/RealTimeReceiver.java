/*
 * Listens for three broadcast actions and keeps local hot-patch settings in step with remote
 * config. A config-change broadcast queues syncHotpatchConfig on a background executor. That
 * method locates the config service by reflection, reads two keys, caches them in the
 * "DynamicRelease" SharedPreferences, and passes a changed clean pattern to the andfix manager.
 * User-leave and foreground broadcasts are forwarded to DexPatchManager as client events 1 and 0.
 * Every failure is logged and swallowed, so the receiver never throws.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.hotpatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.dexpatch.DexPatchManager;
import com.alipay.euler.andfix.AlipayAndfixManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.utils.ReflectUtil;

import java.lang.reflect.Method;

public class RealTimeReceiver extends BroadcastReceiver {
    public static final String ACTION_CONFIG_CHANGED = "com.alipay.mobile.client.CONFIG_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LoggerFactory.getTraceLogger().info("DynamicRelease", "hotpatch.RealTimeReceiver.onReceive() action=" + action);

        // The sync does reflective lookups and preference reads, so it is handed to
        // AsyncTaskExecutor rather than run inside onReceive, which runs on the main thread.
        if (ACTION_CONFIG_CHANGED.equals(action)) {
            AsyncTaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    syncHotpatchConfig();
                }
            }, "hotpatch.RealTimeReceiver.syncDynamicReleaseConfig");
        } else if ("com.alipay.mobile.framework.USERLEAVEHINT".equals(action)) {
            try {
                // Throwable is caught so that a failure inside the patch manager cannot propagate
                // out of onReceive.
                DexPatchManager.getInstance().onClientEvent(1, null);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().warn("DynamicRelease", e);
            }
        } else if ("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND".equals(action)) {
            try {
                DexPatchManager.getInstance().onClientEvent(0, null);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().warn("DynamicRelease", e);
            }
        }
    }

    /**
     * Public and static, so it can also be called directly without a broadcast. It walks
     * LauncherApplicationAgent.getInstance() to the micro application context and then to the
     * config service, all by reflection. It returns quietly when no config service is registered.
     */
    public static void syncHotpatchConfig() {
        try {
            Object microApplicationContext = ReflectUtil.invokeMethod(ReflectUtil.invokeMethod(
                    "com.alipay.mobile.framework.LauncherApplicationAgent", "getInstance"),
                    "getMicroApplicationContext");
            String configServiceClass = "com.alipay.mobile.base.config.ConfigService";

            Object configService = ReflectUtil.invokeMethod(microApplicationContext, "findServiceByInterface",
                    new Class[]{String.class},
                    new String[]{configServiceClass});
            if (configService == null) {
                LoggerFactory.getTraceLogger().debug("DynamicRelease", "syncDynamicReleaseConfig configService = null");
                return;
            }

            // getConfig is looked up once and passed to both sync steps, which then read their
            // keys through the same Method.
            Method configServiceGetConfig = configService.getClass().getMethod("getConfig", new Class[]{String.class});
            configServiceGetConfig.setAccessible(true);
            Context context = (Context) ReflectUtil.invokeMethod(microApplicationContext, "getApplicationContext");
            SharedPreferences sp = context.getSharedPreferences("DynamicRelease", 0);
            final SharedPreferences.Editor editor = sp.edit();
            // Both steps share one try block, so an exception in syncIsForce2 skips syncPattern2
            // for this round.
            try {
                syncIsForce2(configService, sp, editor, configServiceGetConfig);
                syncPattern2(configService, sp, editor, configServiceGetConfig);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().warn("DynamicRelease", e);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("DynamicRelease", e);
        }
    }

    /**
     * A null or empty remote value leaves the cache untouched. The cached default is true, so a
     * remote "true" on a fresh install writes nothing. Boolean.parseBoolean treats anything other
     * than a case-insensitive "true" as false, so "yes" is stored as false.
     */
    private static void syncIsForce2(Object configService, SharedPreferences sp, final SharedPreferences.Editor editor, Method configServiceGetConfig) throws Exception {
        // get isForce from config service
        String newIsForce = (String) configServiceGetConfig.invoke(configService, "hotpatch_isforce");
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "syncIsForce(newIsForce=" + newIsForce + ")");

        if (!TextUtils.isEmpty(newIsForce)) {
            // get old isforce from local cache
            boolean oldIsForce = sp.getBoolean("hotpatch_isforce", true);
            LoggerFactory.getTraceLogger().debug("DynamicRelease", "syncIsForce(oldIsForce=" + oldIsForce + ")");

            // is isforce changed?
            boolean isForceNow = Boolean.parseBoolean(newIsForce);
            if (isForceNow != oldIsForce) {
                // save isForce to local cache
                editor.putBoolean("hotpatch_isforce", isForceNow).apply();
            }
        }
    }

    /**
     * The cached pattern defaults to null, so the first non-empty remote pattern is always stored
     * and applied. After that, the pattern is stored and applied only when the text differs from
     * the cached value.
     */
    private static void syncPattern2(Object configService, SharedPreferences sp, final SharedPreferences.Editor editor, Method configServiceGetConfig) throws Exception {
        // get pattern from config service
        String newPattern = (String) configServiceGetConfig.invoke(configService, "hotpatch_clean_pattern");
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "syncPattern(newPattern=" + newPattern + ")");

        if (!TextUtils.isEmpty(newPattern)) {
            // get old pattern from local cache
            String oldPattern = sp.getString("hotpatch_clean_pattern", null);
            LoggerFactory.getTraceLogger().debug("DynamicRelease", "syncPattern(oldPattern=" + oldPattern + ")");

            // is pattern changed?
            if (!TextUtils.equals(newPattern, oldPattern)) {
                // save pattern to local cache
                editor.putString("hotpatch_clean_pattern", newPattern).apply();

                // set clean pattern
                AlipayAndfixManager.getInstance().setCleanPatchPattern(newPattern);
            }
        }
    }
}
