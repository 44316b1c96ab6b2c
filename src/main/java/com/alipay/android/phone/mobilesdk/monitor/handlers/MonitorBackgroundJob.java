/*
 * Performs one timed step of the monitor background sequence, chosen by its level. Level 0, in the
 * main process only, copies listed config keys into a shared preferences file and deletes other
 * listed keys there. Level 1 sets the strict background flag and level 2 sets the relaxed one, but
 * only if the monitor is still in the background. The done flag, returned from shouldKeepRunning,
 * is set at the end of runJob.
 */
package com.alipay.android.phone.mobilesdk.monitor.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

/**
 * Background job for Monitor
 *
 */
public class MonitorBackgroundJob extends AbstractBackgroundJob {
    private Context context;

    /**
     * Only 0, 1 and 2 select work; other values go straight to setting done.
     */
    private int backgroundLevel; // 现阶段定为0到2
    private boolean done;
    /**
     * Stops a nested call on the same instance from starting a second sync while one is running.
     */
    private boolean syncing;

    public MonitorBackgroundJob(Context context, int backgroundLevel) {
        this.context = context;
        this.backgroundLevel = backgroundLevel;
    }

    @Override
    public final boolean shouldKeepRunning() {
        // False until runJob has finished, then true.
        return done;
    }

    @Override
    protected final void runJob() {
        LoggerFactory.getTraceLogger().info("MonitorBackgroundJob", "time to run, backgroundLevel: " + backgroundLevel);
        // Level 0 is not gated on the background state.
        if (backgroundLevel == 0) {
            checkAndUnregister();
        } else {
            // Monitor后台级别1、2
            if (TianyanLoggingStatus.isMonitorBackground()) {
                if (backgroundLevel == 1) {
                    // 进入Monitor后台1分钟
                    TianyanLoggingDelegator.setStrictBackground(true);
                } else if (backgroundLevel == 2) {
                    // 进入Monitor后台5分钟
                    TianyanLoggingDelegator.setRelaxedBackground(true);
                }
            } else {
                LoggerFactory.getTraceLogger().warn("MonitorBackgroundJob", "is no longer in background");
            }
        }

        done = true;
    }

    /**
     * 在主进程中把配置同步到跨进程的SharedPreferences。
     */
    private void checkAndUnregister() {
        // Outside the main process this method does nothing.
        if (LoggerFactory.getProcessInfo().isMainProcess() && !syncing) {
            syncing = true;
            SharedPreferences.Editor editor = null;
            try {
                /*
                 * update KeyList
                 */
                final String keyList = TianyanLoggingStatus.getConfigValueByKey("Monitor_InterProcessConfig_KeyList", "");
                if (!TextUtils.isEmpty(keyList)) {
                    LoggerFactory.getTraceLogger().info("MonitorBackgroundJob", "syncConfigInterProcess, keyList: " + keyList);
                    String[] keys = keyList.split("##");
                    for (String key : keys) {
                        if (!TextUtils.isEmpty(key)) {
                            String value = TianyanLoggingStatus.getConfigValueByKey(key, "");
                            // A key whose config value is empty is neither written nor removed, so
                            // its old stored value stays.
                            if (!TextUtils.isEmpty(value)) {
                                // The editor is created only on first use, so no preferences file
                                // is opened when there is nothing to change.
                                if (editor == null) {
                                    editor = getPrefsEditor();
                                }
                                editor.putString(key, value);
                            }
                        }
                    }
                }

                /*
                 * update KeyDel
                 */
                final String keyDel = TianyanLoggingStatus.getConfigValueByKey("Monitor_InterProcessConfig_KeyDelete", "");
                if (!TextUtils.isEmpty(keyDel)) {
                    LoggerFactory.getTraceLogger().info("MonitorBackgroundJob", "syncConfigInterProcess, keyDel: " + keyDel);
                    String[] keys = keyDel.split("##");
                    for (String key : keys) {
                        if (!TextUtils.isEmpty(key)) {
                            if (editor == null) {
                                editor = getPrefsEditor();
                            }
                            editor.remove(key);
                        }
                    }
                }

                if (editor != null) {
                    // Commits once for all changes, writing them synchronously.
                    editor.commit();
                }
            } catch (Throwable tr) {
                LoggerFactory.getTraceLogger().error("MonitorBackgroundJob", tr);
            } finally {
                // Cleared even after a failure, so a later level-0 job on this instance can sync
                // again.
                syncing = false;
            }
        }
    }

    private SharedPreferences.Editor getPrefsEditor() {
        // Opens the "Monitor_SyncConfigInterProcess" file that the synced keys are written to.
        return context.getSharedPreferences("Monitor_SyncConfigInterProcess"
                , 4).edit();
    }
}
