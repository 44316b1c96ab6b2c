/*
 * Broadcast receiver that turns app lifecycle and config broadcasts into dynamic-release actions.
 * Going to the background triggers a WHEN_BACKGROUND release and schedules the delayed kill in
 * KillProcess. Returning to the foreground cancels that kill, and entering idle triggers a
 * WHEN_IDLE release. A config change copies the server value "dynamicrelease_config" into default
 * shared preferences. When that value changed, it broadcasts ACTION_SYNC_CONFIG to this package,
 * and SyncConfigReceiver turns that into a strategy update or clear.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;

public class RealTimeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        String action = intent.getAction();
        LoggerFactory.getTraceLogger().info("DynamicRelease", "RealTimeReceiver.onReceive() action=" + action);
        // The release is triggered before the kill is scheduled, and the kill task acts a minute
        // later only if the app still meets KillProcess's conditions.
        if ("com.alipay.mobile.framework.USERLEAVEHINT".equals(action)) {

            // 切换到后台
            DynamicReleaseApi.getInstance(context).trigDynamicRelease(StartTiming.WHEN_BACKGROUND);

            // 推入延迟任务，如果倒计时超时 App并没有在前台，则杀进程，不然取消杀进程；
            KillProcess.getInstance(context).startKillProcess();
        } else if ("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND".equals(action)) {
            // 前台
            KillProcess.getInstance(context).stopKillProcess();
        } else if ("com.alipay.mobile.client.CONFIG_CHANGE".equals(action)) {
            // The local copy is synced and its broadcast sent first, then
            // DynamicReleaseAdvice.register runs again.
            syncDynamicReleaseConfig(context);
            DynamicReleaseAdvice.register();
        } else if ("mpaas.perf.judge.event.enterIdle".equals(action)) {
            // 进入空闲状态
            DynamicReleaseApi.getInstance(context).trigDynamicRelease(StartTiming.WHEN_IDLE);
        }
    }

    /**
     * 同步配置到本地
     */
    private static void syncDynamicReleaseConfig(final Context context) {

        ConfigService configService = (ConfigService) (LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName()));
        // Without the config service there is nothing to compare, so the stored preference is left
        // unchanged.
        if (configService == null) {
            LoggerFactory.getTraceLogger().debug("DynamicRelease", "syncDynamicReleaseConfig configService = null");
            return;
        }

        try {
            String config = configService.getConfig("dynamicrelease_config");
            if (!TextUtils.isEmpty(config)) {
                SharedPreferences sp = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(context.getApplicationContext());
                String lastConf = sp.getString("dynamicrelease_config", null);
                // TextUtils.equals treats null as different from any text, so a value seen for the
                // first time is always written and broadcast.
                if (!TextUtils.equals(lastConf, config)) {
                    LoggerFactory.getTraceLogger().debug("DynamicRelease", "dynamicrelease_config");
                    // apply writes asynchronously; the broadcast carries the config itself, so the
                    // receiver does not read the preference.
                    sp.edit().putString("dynamicrelease_config", config).apply();
                    Intent intent = new Intent("com.alipay.android.phone.mobilecommon.dynamicrelease.ACTION_SYNC_CONFIG");
                    intent.putExtra("dynamicrelease_config", config);
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                } else {
                    LoggerFactory.getTraceLogger().debug("DynamicRelease", "config not change, skip");
                }
            } else {
                SharedPreferences sp = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(context.getApplicationContext());
                String kLastConf = sp.getString("dynamicrelease_config", null);
                // An empty server config clears the stored copy only once; the broadcast has no
                // extra, which SyncConfigReceiver treats as a clear.
                if (!TextUtils.isEmpty(kLastConf)) {
                    LoggerFactory.getTraceLogger().debug("DynamicRelease", "dynamicrelease_config, clear");
                    sp.edit().remove("dynamicrelease_config").apply();
                    Intent intent = new Intent("com.alipay.android.phone.mobilecommon.dynamicrelease.ACTION_SYNC_CONFIG");
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                } else {
                    LoggerFactory.getTraceLogger().debug("DynamicRelease", "config is empty, not changed, skip");
                }
            }
        } catch (Throwable t) {
            // Any failure while reading or writing is logged and dropped, and in that case the
            // broadcast may not be sent.
            LoggerFactory.getTraceLogger().warn("DynamicRelease", t);
        }
    }
}
