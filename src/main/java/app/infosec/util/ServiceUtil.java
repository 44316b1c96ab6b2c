/*
 * Checks whether a service with the given class name appears in the list ActivityManager returns
 * for running services, and stops at the first match.
 */
package app.infosec.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 服务工具类，用于检查服务状态
 */
public final class ServiceUtil {

    /**
     * 检查指定类的服务是否正在运行
     * @param context 上下文
     * @param serviceClassName 服务类名
     * @return 是否正在运行
     */
    public static boolean isServiceRunning(final Context context, final String serviceClassName) {
        // Stays false unless an entry's fully qualified class name equals serviceClassName
        // exactly.
        boolean isRunning = false;
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Only the first 10 entries are examined, so a running service beyond them is reported as
        // not running; on newer Android releases this call returns only the caller's own services.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(10);

        if (serviceList == null || serviceList.size() == 0) {
            return false;
        }

        // 遍历运行中的服务列表
        for (ActivityManager.RunningServiceInfo service : serviceList) {
            // 如果找到匹配的服务名
            if (serviceClassName.equals(service.service.getClassName())) {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }
}
