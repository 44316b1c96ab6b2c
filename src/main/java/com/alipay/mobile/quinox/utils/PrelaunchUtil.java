/*
 * Warms up startup work in the main or lite process once the user has agreed to the privacy terms
 * and preload is not downgraded. preloadMisc first decides, from the upgrade state and stored
 * preference flags, whether the security component should be preloaded, and records that in
 * StartupParam. The first background thread reads that flag, so it must be set before the thread
 * starts. That thread opens config preferences and loads native libraries. It then either fetches
 * the IPC config (lite process) or initializes the security guard and encryptor through reflection
 * (main process). A second thread, skipped when a policy flag bit is set, constructs an
 * AlipayLogin instance once.
 */
package com.alipay.mobile.quinox.utils;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;
import com.alipay.mobile.quinox.perfhelper.PerformanceHelper;
import com.alipay.mobile.quinox.preload.PreloadPolicy;
import com.alipay.mobile.quinox.startup.LaunchStrategy;
import com.alipay.mobile.quinox.startup.StartupParam;
import com.alipay.mobile.quinox.startup.UpgradeHelper;
import com.alipay.mobile.quinox.startup.UpgradeHelper.UpgradeEnum;
import com.eg.android.AlipayGphone.AlipayLogin;

import java.lang.reflect.Method;

/**
 * launcher all preloads goes here.
 *
 */
public class PrelaunchUtil {
    private static final String TAG = "PrelaunchUtil";
    public static void preloadMisc(Application applicationContext, ProcessInfo processInfo) {
        // Returns early for null arguments, for any process other than main or lite, and when
        // LaunchStrategy.PRELOAD_DOWNGRADE is set.
        if (processInfo == null || applicationContext == null || !(processInfo.isMainProcess() || processInfo.isLiteProcess()) || LaunchStrategy.PRELOAD_DOWNGRADE) {
            return;
        }

        if(!PrivacyUtil.isUserAgreed(applicationContext)) {
            return;
        }

        //判断是否应该预加载sg
        UpgradeEnum upgradeEnum = UpgradeHelper.getInstance(applicationContext).getUpgrade();
        // Decision order: an upgrade or fresh install always preloads. Otherwise
        // 'prelaunch_preload' (default true) or 'need_preload_sg' enables it. Failing both, it is
        // enabled only when 'prelaunch_preload_gesture' and 'hasGesture' are both true. Example:
        // with no stored prefs, the default true of 'prelaunch_preload' turns preload on.
        if (UpgradeEnum.UPGRADE == upgradeEnum || UpgradeEnum.NEW == upgradeEnum) {
            StartupParam.getInstance().setIsPreloadSg(true);
        } else {
            boolean isPreloadSg = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(applicationContext).getBoolean("prelaunch_preload", true);
            boolean needPreloadSg = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(applicationContext).getBoolean("need_preload_sg", false);
            if (isPreloadSg || needPreloadSg) {
                StartupParam.getInstance().setIsPreloadSg(true);
            } else {
                boolean isPreloadSwitch = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(applicationContext).getBoolean("prelaunch_preload_gesture", false);
                if (!isPreloadSwitch) {
                    StartupParam.getInstance().setIsPreloadSg(false);
                } else {
                    boolean hasGester = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(applicationContext).getBoolean("hasGesture", false);
                    StartupParam.getInstance().setIsPreloadSg(hasGester);
                }
            }
        }

        // The thread reads isPreloadSg from StartupParam, so the decision made above must be
        // stored before start() is called.
        new Thread(
                new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            // A failure opening these two config preference files is only logged,
                            // so native loading below still runs.
                            applicationContext.getSharedPreferences("CommonConfigEncrypt_Cache", Context.MODE_PRIVATE);
                            applicationContext.getSharedPreferences("CommonConfigEncrypt", Context.MODE_PRIVATE);
                        } catch (Throwable e) {
                            TraceLogger.e(TAG, "preload config failed.", e);
                        }

                        // Native libraries load regardless of the preload flag; only the steps
                        // after the check depend on it.
                        STLLibUtil.loadSTLSosInQuinoxProcess(applicationContext);

                        if (!StartupParam.getInstance().isPreloadSg()) {
                            TraceLogger.i(TAG, "!isPreloadSg return");
                            return;
                        }

                        TraceLogger.i(TAG, "needPreload sg");
                        Log.i("mytest", "preloadsg start");

                        boolean needFixUpgrade = false;
                        //暂停dexopt
                        try {
                            Log.i("mytest", "preloadsg step 0.1");
                            //判断是否需要暂停dex2oat
                            needFixUpgrade = UpgradeHelper.getInstance(applicationContext).getUpgrade() != UpgradeEnum.NONE ? true : false;
                            // Any upgrade state other than NONE sets needFixUpgrade, but on API 23
                            // it is forced off, so there dex2oat is neither paused nor resumed.
                            if (Build.VERSION.SDK_INT == 23) {
                                needFixUpgrade = false;
                            }
                            // This pause is paired with the resume in the finally block below,
                            // which runs on every exit path, including the early return for lite
                            // processes.
                            if (needFixUpgrade) {
                                TraceLogger.i(TAG, "preload sg, pause dex2oat for speed.");
                                PerformanceHelper.pauseDex2Oat(Build.VERSION.SDK_INT);
                            }

                            // -20 is the lowest Linux nice value, giving this thread the highest
                            // scheduling urgency.
                            android.os.Process.setThreadPriority(-20);

                            // Lite processes only fetch the IPC config cache and return, so the
                            // security guard and encryptor steps run only in the main process.
                            if (!processInfo.isMainProcess()) {
                                try {
                                    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

                                    Class<?> configClz =
                                            Class.forName("com.alipay.mobile.base.config.impl.ConfigServiceLite");
                                    Method method = configClz.getDeclaredMethod("getIpcConfigCache", Context.class);
                                    method.invoke(null, applicationContext);
                                } catch (Throwable e) {
                                    TraceLogger.e(TAG, "preload config failed.", e);
                                } finally {
                                    // The Java thread priority drops to minimum afterwards,
                                    // whether or not the reflective call succeeded.
                                    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                                }
                                return;
                            }
                            Log.i("mytest", "preloadsg step 1");
                            // The security guard is reached by reflection: getInstance(Context),
                            // then getSecureSignatureComp() on the returned object. A missing
                            // class or method lands in the catch and is only logged.
                            Class<?> smgClz =
                                    Class.forName("com.alibaba.wireless.security.open.SecurityGuardManager");

                            // get SecurityGuardManager
                            Method getInstanceMethod =
                                    smgClz.getDeclaredMethod("getInstance", Context.class);
                            Object smgObj =
                                    getInstanceMethod.invoke(null, applicationContext);

                            // get secure signature comp
                            Method invokeMethod =
                                    smgClz.getDeclaredMethod("getSecureSignatureComp");
                            invokeMethod.invoke(smgObj);

                            Log.i("mytest", "preloadsg step 3");
                        } catch (Throwable e) {
                            TraceLogger.w(TAG, "preload security guard failed.", e);
                        }finally {
                            //恢复dexopt
                            try {
                                // Resumes only when needFixUpgrade was set, matching the pause
                                // above.
                                if (needFixUpgrade) {
                                    PerformanceHelper.resumeDex2Oat(Build.VERSION.SDK_INT);
                                }
                            } catch (Throwable e) {
                                TraceLogger.e(TAG, "preload security guard failed.", e);
                            }
                        }

                        // Calls the static encrypt(ContextWrapper, String) with "init". This is
                        // reached only in the main process with sg preload on, since the earlier
                        // branches return from run().
                        try {
                            Class<?> encryptorClz =
                                    Class.forName("com.alipay.android.phone.mobilesdk.storage.encryption.TaobaoSecurityEncryptor");

                            // invoke encrypt
                            Method invokeMethod =
                                    encryptorClz.getDeclaredMethod("encrypt", ContextWrapper.class, String.class);
                            invokeMethod.invoke(null, applicationContext, "init");
                            TraceLogger.i(TAG, "preload security encryptor end.");
                        } catch (Throwable e) {
                            TraceLogger.w(TAG, "preload security encryptor failed.", e);
                        }

                    }
                }, "preload_sg").start();

        // The first thread has already started, so this flag only decides whether the second
        // thread runs.
        int flag = PreloadPolicy.getFlag(applicationContext);
        // flag bit 0x80 disables the view preload
        if ((flag & 0x80) != 0) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public final void run() {
                Log.i("mytest", "preloadsg class start");

                // 'prelaunch_preload2' defaults to true, so the view preload runs unless false is
                // explicitly stored.
                boolean hasPreloadAlipayView = PreferenceManager
                        .getDefaultSharedPreferences(applicationContext)
                        .getBoolean("prelaunch_preload2", true);
                if (!hasPreloadAlipayView) {
                    return;
                }

                try {
                    // NORM_PRIORITY + 2 is 7; the finally block lowers it to MIN_PRIORITY when the
                    // work ends.
                    Thread.currentThread().setPriority(Thread.NORM_PRIORITY + 2);

                    Log.i("mytest", "preloadsg class step 0.1");
                    try {
                        // Failures constructing AlipayLogin are swallowed without logging, so the
                        // outer catch only sees errors from the priority call or logging.
                        new AlipayLogin();
                    } catch (Throwable e) {
                    }


                    Log.i("mytest", "preloadsg class start 0.2");
                } catch (Throwable e) {
                    TraceLogger.e(TAG, "preload alipay view failed.", e);
                } finally {
                    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                }
                Log.i("mytest", "preloadsg class end");
            }
        },"preload_ap_view").start();
    }

}
