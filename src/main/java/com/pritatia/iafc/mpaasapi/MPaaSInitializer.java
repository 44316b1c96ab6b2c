/*
 * Sets up the MPaaS client in a fixed order: the security guard is created by reflection, then the
 * dynamic-release hot patch is triggered, then push is started with the manifest app key, and last
 * the application is registered with FrameworkAdapter. The first two steps catch any Throwable and
 * only log it, so a failure there never stops the later steps. reinitPush repeats only the push
 * step, and reportLaunchAsync sends the launch report on a new thread.
 */
package com.pritatia.iafc.mpaasapi;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alipay.android.phone.mobilecommon.dynamicrelease.HotPatchUtils;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.pushsdk.AliPushInterface;
import com.mpaas.mpaasadapter.api.FrameworkAdapter;

import java.lang.reflect.Method;

/**
 * MPaaS 初始化器。
 */
public final class MPaaSInitializer {

    /**
     * Cleared after the first trigDynamicRelease call that returns normally, so later init calls
     * skip the hot patch; if the call throws, the flag stays set and the next init tries again.
     */
    private static boolean needsHotPatch = true;

    /**
     * 初始化 MPaaS。
     *
     * @param application Application 对象。
     */
    public static void init(Application application) {
        try {
            String className = "com.alibaba.wireless.security.open.SecurityGuardManager";
            Method getInstance = Class.forName(className).getDeclaredMethod("getInstance", Context.class);

            LauncherApplicationAgent agent = LauncherApplicationAgent.getInstance();
            Context context = agent.getMicroApplicationContext().getApplicationContext();

            // Invoked statically with the framework's application context, not with the
            // Application passed to init.
            getInstance.invoke(null, context);
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().warn("ClientServicesLoader", "init securityguard error", throwable);
        }
        try {
            if (needsHotPatch) {
                HotPatchUtils.trigDynamicRelease(application, true, true, StartTiming.WHEN_START);
                needsHotPatch = false;
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn("#xdqMPaaSInit", t);
        }
        initPush(application);

        FrameworkAdapter frameworkAdapter = FrameworkAdapter.getInstance();
        frameworkAdapter.registerFrameworkAdater(application);
    }

    /**
     * 初始化推送。
     */
    public static void reinitPush(Application application) {
        initPush(application);
    }

    /**
     * 读取应用信息元数据。
     *
     * @param context Context 类型。
     * @param key     要读取的数据键。
     * @return 如果读取成功，则返回数据，否则返回 null。
     */
    private static String readMetaData(Context context, String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // Absent meta-data yields null, and Bundle.getString also returns null when the value
            // under key is not a String.
            if (applicationInfo == null || applicationInfo.metaData == null) {
                return null;
            }
            return applicationInfo.metaData.getString(key);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn("#xdqMPaaSInit", e);
        }
        return null;
    }

    /**
     * 异步方式启动时上报。
     */
    public static void reportLaunchAsync() {
        new Thread(new LaunchReportTask()).start();
    }

    private static void initPush(Application application) {
        // appKey is null when the entry is missing or the lookup failed, and it is passed on as
        // is.
        String appKey = readMetaData(application, "appkey");
        AliPushInterface.init(application, appKey);
    }
}
