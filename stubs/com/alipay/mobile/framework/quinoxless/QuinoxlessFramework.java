// Stand-in for the mPaaS Quinoxless framework (not served): sets up logging and the privacy gate, creates the
// application agent named by meta-data agent.application and runs its preInit, init and postInit; while the
// privacy switcher waits for the user's consent these run on a framework thread that the gate holds.
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.privacypermission.PermissionGate;

public class QuinoxlessFramework {
    private static final String DEFAULT_AGENT_APPLICATION = "com.alipay.mobile.framework.LauncherApplicationAgent";

    private static QuinoxlessFramework sInstance;

    private final Application mApplication;
    private LauncherApplicationAgent mAgent;

    private QuinoxlessFramework(Application application) {
        mApplication = application;
    }

    public static void setup(Application application) {
        sInstance = new QuinoxlessFramework(application);
        PrivacyUtil.init(application);
        LoggerFactory.initQuinoxless(application);
        PermissionGate.createInstance(application);
    }

    public static void init() {
        sInstance.initFramework();
    }

    private void initFramework() {
        mAgent = createAgent();
        final boolean waitForConsent = QuinoxlessPrivacyUtil.getPrivacySwitcher(mApplication)
                && !QuinoxlessPrivacyUtil.isUserAgreed(mApplication);
        if (!waitForConsent) {
            setupMonitor();
            runAgent();
            return;
        }
        Log.i(QuinoxlessConstant.TAG, "waiting for the user's privacy consent");
        mApplication.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);
                setupMonitor();
            }
        }, new IntentFilter(QuinoxlessConstant.PRIVACY_AGREED_ACTION));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runAgent();
            }
        }, "quinoxless-framework-init");
        thread.setDaemon(true);
        thread.start();
    }

    private LauncherApplicationAgent createAgent() {
        String agentName = DEFAULT_AGENT_APPLICATION;
        try {
            ApplicationInfo info = mApplication.getPackageManager().getApplicationInfo(
                    mApplication.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("agent.application") != null) {
                agentName = info.metaData.getString("agent.application");
            }
            Class<?> cls = Class.forName(agentName, true, mApplication.getClassLoader());
            return (LauncherApplicationAgent) cls.getConstructor(Application.class, Object.class)
                    .newInstance(mApplication, null);
        } catch (Exception e) {
            throw new RuntimeException("cannot create application agent " + agentName, e);
        }
    }

    /** preInit and init where called; postInit and the finish callbacks on the main thread. As in
     * LauncherApplicationWrapper, an exception from an agent step is logged and the start goes on. */
    private void runAgent() {
        try {
            mAgent.preInit();
            mAgent.init();
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn("QuinoxlessFramework", "agent preInit/init", e);
        }
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                try {
                    mAgent.postInit();
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().warn("QuinoxlessFramework", "agent postInit", e);
                }
                LauncherApplicationAgent.notifyInitFinished();
                if (mApplication instanceof QuinoxlessApplication) {
                    ((QuinoxlessApplication) mApplication).onPostInit();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            finish.run();
        } else {
            new Handler(Looper.getMainLooper()).post(finish);
        }
    }

    /** The MAS adapter: logging, monitor and APM, and its lifecycle hook that uploads the logs on each move to the background. */
    private void setupMonitor() {
        try {
            MPLogger.init(mApplication);
            MPLogger.monitorActivityLifecycle(mApplication);
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn(QuinoxlessConstant.TAG, t);
        }
    }
}
