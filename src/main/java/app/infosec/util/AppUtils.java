/*
 * Holds one process-wide application Context that init stores once and getContext hands out, plus
 * helpers that reformat a compact date string and read the debuggable flag. init must run before
 * getContext, isDebuggable or any caller such as Md5Util.md5Device, because they all read the
 * stored context.
 */
package app.infosec.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用工具类
 */
public class AppUtils {
    /**
     * Set only by init and never cleared; it is public, so other code can also read it directly.
     */
    public static Context appContext;

    /**
     * 初始化应用上下文
     * @param context 上下文
     */
    public static void init(Context context) {
        if (null == appContext) {
            // Storing the application context, not the one passed in, keeps an Activity from being
            // held by this static field.
            appContext = context.getApplicationContext();
            LogUtil.log("xdqinit", "utils 初始化完成 并且正式赋值"+context);
        }else {
            LogUtil.log("xdqinit", "utils 调用初始化，但是已经赋值过 所以不再继续赋值"+context);
        }
    }

    /**
     * 获取应用上下文
     * @return 应用上下文
     */
    public static Context getContext() {
        if (null != appContext) {
            return appContext;
        }
        throw new NullPointerException("u should init first");
    }

    /**
     * 格式化日期时间
     * @param input 输入字符串
     * @return 格式化后的日期时间
     */
    public static String formatDateTime(String input) {
        if (input == null || input.length() < 14) {
            return "";
        }
        // For "20240315093000" this yields "2024-03-15 09:30:00"; characters past the fourteenth
        // are ignored.
        return input.substring(0, 4) + "-" +
                input.substring(4, 6) + "-" +
                input.substring(6, 8) + " " +
                input.substring(8, 10) + ":" +
                input.substring(10, 12) + ":" +
                input.substring(12, 14);
    }

    /**
     * 判断当前应用是否是debug状态
     * @return 是否是debug状态
     */
    public static boolean isDebuggable() {
        // Reads appContext directly, so init must already have run.
        if (StringUtil.isBlank(appContext.getPackageName())) {
            return false;
        }

        try {
            ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), 0);
            return info != null && (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }
}
