/*
 * Static entry points of the push SDK. init first validates the manifest, but only in debuggable
 * builds: it checks for the required receiver and two services, and for intent services that
 * resolve the package-prefixed registration and message actions, throwing IllegalStateException on
 * the first gap. init, startPush, setPushState and submitHeartBeat then each create a new
 * PushServiceLauncher, which sends an AliPushAppInfo to the app-info service.
 * createDefaultNotificationChannel works on its own and registers a notification channel on
 * Android O and later.
 */
package com.alipay.pushsdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.util.log.LogUtil;

import java.util.List;

/**
 * 推送初始化相关接口.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product",  Product = ":android-phone-rome-pushsdk")
public final class AliPushInterface {

    /**
     * Runs only when the app's ApplicationInfo carries FLAG_DEBUGGABLE; a release build, or a
     * failed lookup of its own package, returns without checking anything. The checks then run in
     * order (services, receiver, registration action, message action), and the first missing item
     * throws.
     */
    private static void verifyManifest(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        boolean isDebug = false;
        try {
            isDebug = (pm.getApplicationInfo(packageName, 0).flags
                & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            //ignore
        }
        if (!isDebug) {
            return;
        }

        PackageInfo pi;
        try {
            // Receivers and services must be requested through these flags; otherwise PackageInfo
            // leaves those arrays null and every check below fails.
            pi = pm.getPackageInfo(packageName,
                PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get services for package " +
                packageName);
        }

        verifyServicesRegistered(pi);
        verifyReceiverRegistered(pi.receivers);
        verifyIntentService(context, PushExtConstants.ACTION_REGISTRATION_ID);
        verifyIntentService(context, PushExtConstants.ACTION_MESSAGE_RECEIVED);
    }

    private static void verifyIntentService(Context context, String intentAction) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        // The action is the package name plus the constant suffix: with package com.example.app
        // and ACTION_REGISTRATION_ID this gives "com.example.app.push.action.REGISTRATION_ID".
        // setPackage limits the query to this app's own services.
        Intent intent = new Intent(packageName + intentAction);
        intent.setPackage(packageName);
        List<ResolveInfo> resolveInfo =
            pm.queryIntentServices(intent, PackageManager.GET_INTENT_FILTERS);
        if (resolveInfo.isEmpty()) {
            throw new IllegalStateException("No services for action " + intentAction);
        }
    }

    /**
     * Compares against the fully qualified class name exactly as it appears in the manifest; a
     * null receivers array counts as not registered.
     */
    private static void verifyReceiverRegistered(ActivityInfo[] receivers) {
        boolean globalReceiverRegistered = false;
        if (receivers != null) {
            for (ActivityInfo receiver : receivers) {
                if (receiver.name.equals(PushExtConstants.RECEIVER_BROADCAST_ACTION)) {
                    globalReceiverRegistered = true;
                    break;
                }
            }
        }
        if (!globalReceiverRegistered) {
            throw new IllegalStateException(PushExtConstants.RECEIVER_BROADCAST_ACTION
                + " not found in manifest, " + "Please register it first.");
        }
    }

    /**
     * The app-info service is checked before the notification service, so when both are missing
     * only the first error is thrown.
     */
    private static void verifyServicesRegistered(PackageInfo pi) {
        boolean intentServiceRegistered =
            containsService(pi.services, PushExtConstants.SERVICE_RECEIVE_APP_INFO);
        if (!intentServiceRegistered) {
            throw new IllegalStateException(PushExtConstants.SERVICE_RECEIVE_APP_INFO
                + " not found in manifest. Please register it first.");
        }

        boolean notificationServiceRegistered =
            containsService(pi.services, PushExtConstants.SERVICE_NOTIFICATION);
        if (!notificationServiceRegistered) {
            throw new IllegalStateException(PushExtConstants.SERVICE_NOTIFICATION
                + " not found in manifest. Please register it first.");
        }
    }

    /**
     * Exact name match on each ServiceInfo; a null array gives false.
     */
    private static boolean containsService(ServiceInfo[] services, String serviceName) {
        if (services != null) {
            for (ServiceInfo service : services) {
                if (service.name.equals(serviceName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Verification runs first, so any IllegalStateException it throws stops init before the app
     * key reaches the service.
     */
    public static void init(Context context, String appKey) {
        verifyManifest(context);

        PushServiceLauncher launcher= new PushServiceLauncher(context);
        launcher.init(appKey);
    }

    /**
     * The trigger string goes into AliPushAppInfo unchanged.
     */
    public static void startPush(Context mContext, String triger) {
        PushServiceLauncher launcher= new PushServiceLauncher(mContext);
        launcher.startPush(triger);
    }

    public static void setPushState(Context mContext, String statue) {
        PushServiceLauncher launcher= new PushServiceLauncher(mContext);
        launcher.setPushState(statue);
    }

    /**
     * 设置debug开关，true为开启log，false为关闭log.
     *
     * @param debugFalg 开关
     **/
    @Deprecated
    public static void setDebugMode(boolean debugFalg) {
        // Sets a static LogUtil flag, so the setting applies to every logging caller in the
        // process.
        LogUtil.DEBUG_ENABLE = debugFalg;
    }

    /**
     * Only logs a message and does nothing else; the same holds for showTestMsg below.
     */
    @Deprecated
    public static void showDefaultMsg(Context context) {
        LogUtil.d("showDefaultMsg is deprecated!");
    }

    @Deprecated
    public static void showTestMsg(Context context, String msgKey, String msgData) {
        LogUtil.d("showTestMsg is deprecated!");
    }

    /**
     * Same path as startPush, but with the fixed trigger "18".
     */
    public static void submitHeartBeat(Context context) {
        PushServiceLauncher launcher = new PushServiceLauncher(context);
        launcher.startPush("18");
    }

    /**
     * Does nothing below API level O. The channel id is always "mpaas_default", so repeated calls
     * address the same channel.
     */
    public static void createDefaultNotificationChannel(Context context, String channelName, String channelDescribe) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "mpaas_default";
            int importance = NotificationManager.IMPORTANCE_DEFAULT; //重要性
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(channelDescribe);

            // getSystemService can return null, so the channel is created only when the manager is
            // available.
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

}
