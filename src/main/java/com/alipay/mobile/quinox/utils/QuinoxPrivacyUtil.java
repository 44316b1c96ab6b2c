/*
 * Decides whether a process started before the user agreed to the privacy terms should kill
 * itself. It also provides the kill itself and a network monitor hook for that pre-consent state.
 * shouldSuicide requires PrivacyUtil.NEW_PRIVACY and no user consent, asks SystemUtil which listed
 * component can be killed, and passes that component to FuseJudge. FuseJudge keeps a per-process
 * record in shared preferences: the last component and up to five timestamps. It refuses the kill
 * once five consecutive starts by the same component fall within one minute. The answer is
 * computed once per process and reused on later calls.
 */
package com.alipay.mobile.quinox.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 本地自杀QuinoxPrivacyUtil
 */
public class QuinoxPrivacyUtil {

    public static final boolean SUICIDE = true; //为true才会自杀

    private static final String TAG = "QuinoxPrivacyUtil";

    //可能拉起进程、可据此判断是否自杀的组件
    private static final String[] KILLABLE_BLACK_LIST_COMPONENTS = {
            "com.alipay.mobile.clean.PowerSaveService",
            "com.alipay.mobile.base.network.NetworkStartMainProcService",
            "com.alipay.mobile.performance.sync.PerfSyncService",
            "com.alipay.mobile.common.fgbg.FgBgMonitorService",
            "com.alipay.android.phone.mobilesdk.apm.service.APMInnerService",
            "com.alipay.android.launcher.service.LauncherService",
            "com.alipay.mobile.healthcommon.stepcounter.APMainStepService",
            "com.alipay.android.phone.offlinepay.nfc.CardService",
            "com.alipay.mobile.clean.CleanService",
            "org.rome.android.ipp.binder.IppService",
            "com.alipay.mobile.clean.RestoreService",

            //预加载
            "com.alipay.mobile.quinox.preload.PreloadReceiver",
            "com.alipay.mobile.quinox.preload.PreloadService"
    };

    /**
     * Returns false whenever NEW_PRIVACY is off or the user has agreed. Otherwise it returns true
     * only when a listed component is found and the fuse allows the kill.
     */
    public static boolean shouldSuicide(Context context, String processAlias) {
        if (!PrivacyUtil.NEW_PRIVACY) {
            return false;
        }
        boolean result = false;
        if (!PrivacyUtil.isUserAgreed(context)) {
            //先找到可杀组件的名称
            String killableComponent = SystemUtil.canKillProcessByComponents(KILLABLE_BLACK_LIST_COMPONENTS);
            // An empty or null name from SystemUtil means no listed component qualifies, leaving
            // result false.
            boolean hasFound = !TextUtils.isEmpty(killableComponent);

            TraceLogger.d(TAG, "killableComponent: " + killableComponent);

            if (hasFound) {
                //根据可杀组件去判断该次启动是否因为该组件去启动的
                result = FuseJudge.shouldKillByFuse(context, killableComponent, System.currentTimeMillis(), processAlias);

                TraceLogger.d(TAG, "can kill by fuse: " + result);
            }
        }

        return result;
    }

    /**
     * First tries CleanUtil.killSelfNoRestart by reflection. Whether or not that throws, logs are
     * flushed and the process kills its own pid, so callers should not rely on code after this
     * call running.
     */
    public static void killSelfNoRestart(Context context) {
        TraceLogger.d(TAG, "quinox.killSelfNoRestart: " + context);

        //杀进程，自动拉起检测
        try {
            Class<?> cls = Class.forName("com.alipay.mobile.clean.CleanUtil");
            Method m = ReflectUtil.getMethod(cls, "killSelfNoRestart", Context.class);
            m.invoke(null, context);
        } catch (Throwable th) {
            TraceLogger.e(TAG, "killSelfNoRestart fail", th);
        }

        TraceLogger.d(TAG, "kill process");
        // Flushing before killProcess keeps buffered log entries from being lost with the process.
        LoggerFactory.getLogContext().flush(true);

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Installs the monitor only when NEW_PRIVACY is on and the user has not agreed; reflection
     * failures are logged, not thrown.
     */
    public static void setupNetworkMonitor(Context context) {
        TraceLogger.d(TAG, "setup network monitor");
        if (!PrivacyUtil.NEW_PRIVACY) {
            return;
        }

        if (!PrivacyUtil.isUserAgreed(context)) {
            Class<?> clazz = null;
            try {
                clazz = Class.forName("com.alipay.mobile.permission.NetworkMonitor");
                //调用init方法
                Method m = clazz.getMethod("init", Context.class);
                m.invoke(null, context);
            } catch (Throwable e) {
                TraceLogger.e(TAG, "fail setup network monitor", e);
            }
        }
    }


    /**
     * Self kill fuse judge.
     */
    static class FuseJudge {
        private static final String TAG = "FuseJudge";

        //去拉起对应的组件
        private static final String PRIVACY_LAST_COMPONENT = "privacy_last_component_";

        //拉起组件时间的时间戳列表
        private static final String PRIVACY_KILL_PROCESS_TIMESTAMPS = "privacy_kill_process_timestamps_";

        /**
         * The first caller wins the compareAndSet and computes the result into sLastResult; every
         * later caller in the process reads sLastResult instead.
         */
        private static final AtomicBoolean sChecked = new AtomicBoolean(false);
        private static boolean sLastResult = false;

        /**
         * Five starts within 60 * 1000 ms counts as frequent restarting and blocks the kill.
         */
        private static final int PRIVACY_RESTART_COUNT_THRESHOLD = 5;
        private static final long PRIVACY_RESTART_TIME_THRESHOLD_MILLIS = 60 * 1000; //1分钟内频繁拉起
        private static final String TIMESTAMP_DELIMITER = ",";

        static boolean shouldKillByFuse(@NonNull Context context, @NonNull String component,
                                        long currentTimeMillis, @NonNull String processName) {
            boolean result;
            //只检查一次，后续沿用首次结果
            if (!sChecked.compareAndSet(false, true)) {
                // Later calls return the first result even if the component or the time differ.
                TraceLogger.e(TAG, "already checked：" + sLastResult);
                result = sLastResult;
            } else {
                // An empty component returns false without touching sLastResult, so later calls
                // get its initial value, which is also false.
                if (TextUtils.isEmpty(component)) {
                    result = false;
                } else {
                    SharedPreferences sp = getSp(context);
                    String lastComponent = sp.getString(PRIVACY_LAST_COMPONENT + processName, null);

                    List<Long> lastStartTime = new ArrayList<>();
                    boolean canKill = true;
                    // History is used only when the same component was recorded last time for this
                    // process; a different component resets the list to just the current time.
                    if (!TextUtils.isEmpty(lastComponent) && lastComponent.equals(component)) {
                        //获取历史记录
                        lastStartTime.addAll(parseLastTimes(sp.getString(PRIVACY_KILL_PROCESS_TIMESTAMPS +
                                processName, null)));

                        lastStartTime.add(currentTimeMillis);
                        // Sorting puts the oldest first, so trimming drops the earliest entries.
                        Collections.sort(lastStartTime);

                        //只保留最近5个时间戳
                        if (lastStartTime.size() > PRIVACY_RESTART_COUNT_THRESHOLD) {
                            // subList is a view, so clearing it removes those elements from
                            // lastStartTime. Example: 6 entries gives subList(0, 1), leaving the
                            // newest 5.
                            List<Long> sub = lastStartTime.subList(0, lastStartTime.size() -
                                    PRIVACY_RESTART_COUNT_THRESHOLD);
                            TraceLogger.d(TAG, "remove earliest elements: " + sub);
                            sub.clear();
                        }

                        // With fewer than 5 entries canKill stays true. Example: starts at 0, 10,
                        // 20, 30 and 40 s give an interval of 40000 ms, under 60000, so canKill
                        // becomes false. If the oldest were 70 s before the newest, the 70000 ms
                        // interval would keep it true.
                        if (lastStartTime.size() == PRIVACY_RESTART_COUNT_THRESHOLD) {
                            //凑满5次才进行判断
                            long threshold = lastStartTime.get(0);
                            long interval = (currentTimeMillis - threshold);
                            TraceLogger.d(TAG, "last " + PRIVACY_RESTART_COUNT_THRESHOLD + " times interval: " + interval + " ms");
                            if (interval < PRIVACY_RESTART_TIME_THRESHOLD_MILLIS) {
                                canKill = false;
                            }
                        }
                    } else {
                        lastStartTime.add(currentTimeMillis);
                    }


                    sLastResult = canKill;
                    result = canKill;

                    // commit() writes synchronously, so the record is saved before a caller kills
                    // the process. The stored list is the trimmed one, at most 5 entries.
                    sp.edit()
                            .putString(PRIVACY_LAST_COMPONENT + processName, component)
                            .putString(PRIVACY_KILL_PROCESS_TIMESTAMPS + processName, lastTimesToString(lastStartTime))
                            .commit();
                }
            }

            return result;
        }

        @NonNull
        private static List<Long> parseLastTimes(String lastKillTimeClocks) {
            List<Long> lastTimes;
            if (TextUtils.isEmpty(lastKillTimeClocks)) {
                // The caller only copies this list through addAll, so the immutable empty list is
                // never modified.
                lastTimes = Collections.emptyList();
            } else {
                String[] parts = lastKillTimeClocks.split(TIMESTAMP_DELIMITER);
                lastTimes = new ArrayList<>(parts.length);
                for (String part : parts) {
                    // Empty pieces, such as those from a leading or doubled comma, are skipped.
                    // Unparsable pieces are logged and dropped, so a corrupt entry shortens the
                    // history instead of failing the check.
                    if (!TextUtils.isEmpty(part)) {
                        try {
                            lastTimes.add(Long.parseLong(part));
                        } catch (NumberFormatException e) {
                            TraceLogger.e(TAG, "fail parse long = " + part, e);
                        }
                    }
                }
            }
            return lastTimes;
        }

        private static String lastTimesToString(@NonNull List<Long> lastTimes) {
            // Produces "a,b,c", the format parseLastTimes splits back into numbers.
            return TextUtils.join(TIMESTAMP_DELIMITER, lastTimes);
        }

        private static SharedPreferences getSp(Context context) {
            return SharedPreferenceUtil.getInstance().getDefaultSharedPreference(context);
        }
    }
}
