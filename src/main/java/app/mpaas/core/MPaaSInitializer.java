/*
 * Starts the client components at application launch. `init` runs the security component, a
 * one-time dynamic-release trigger, push setup with an app key read from manifest metadata, and
 * framework adapter registration, in that order. Failures in the security and hot-patch steps are
 * logged and do not stop the rest.
 */
package app.mpaas.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alipay.android.phone.mobilecommon.dynamicrelease.HotPatchUtils;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.pushsdk.AliPushInterface;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.mpaasadapter.api.FrameworkAdapter;

import java.lang.reflect.Method;

/**
 * Initialization related operations of components.
 */
public class MPaaSInitializer {

    /**
     * This flag is cleared only after `trigDynamicRelease` returns normally, so a call that throws
     * leaves it set and a later `triggerHotPatch` tries again.
     */
    public static boolean dynamicReleasePending = true;

    public static void init(Application app) {
        initSecurityGuard();
        triggerHotPatch(app);
        initPush(app);
        FrameworkAdapter.getInstance().registerFrameworkAdater(app);
    }

    public static void triggerHotPatch(Application app) {
        try {
            if (dynamicReleasePending) {
                HotPatchUtils.trigDynamicRelease(app, true, true, StartTiming.WHEN_START);
                dynamicReleasePending = false;
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("#xdqMPaaSInit", e);
        }
    }

    public static void initPush(Application app) {

        // `getMetaData` returns null when the key or the metadata is missing; that null is passed
        // on to push init as-is.
        String appKey = getMetaData(app, "appkey");
        AliPushInterface.init(app,appKey);
    }

    /**
     * Simply runs the same push setup again, with the key read once more.
     */
    public static void reinitPush(Application app) {
        initPush(app);
    }

    public static void initSecurityGuard() {
        try {
            // The class is loaded by name, so builds without it end in the catch below with only a
            // warning.
            Class<?> sgManagerClazz = Class.forName("com.alibaba.wireless.security.open.SecurityGuardManager");
            Method sgInit = sgManagerClazz.getDeclaredMethod("getInstance", Context.class);
            Context context = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext();
            // `getInstance` is static, so there is no receiver; it is given the application
            // context from the launcher agent.
            sgInit.invoke(null, context);
        } catch (Throwable e) {

            LoggerFactory.getTraceLogger().warn("ClientServicesLoader", "init securityguard error", e);
        }
    }

    public static void reportLaunch() {

        // The launch report runs on a new thread each time this is called, so the caller is never
        // blocked.
        new Thread(new Runnable() {

            @Override
            public void run() {

                MPLogger.reportClientLaunch();
            }
        }).start();
    }

    public static String getMetaData(Context context, String metaKey) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the package has no metadata bundle or the lookup throws.
            if (appInfo != null && null != appInfo.metaData) {
                return appInfo.metaData.getString(metaKey);
            }

        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn("#xdqMPaaSInit", e);
        }
        return null;

    }
}
