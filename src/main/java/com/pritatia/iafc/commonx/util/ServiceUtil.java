/*
 * Checks whether a service with the given fully qualified class name appears among the running
 * services that ActivityManager reports.
 */
package com.pritatia.iafc.commonx.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 系统服务相关操作类
 *
 */
public final class ServiceUtil {
    
    /** 判断指定类名的服务是否正在运行 */
    public static boolean isServiceRunning(Context mContext, String className) {

        ActivityManager activityManager = (ActivityManager) mContext
        		
                .getSystemService(Context.ACTIVITY_SERVICE);
        
        // Asks for at most 10 entries, so a matching service beyond the first 10 returned is
        // reported as not running.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager

                .getRunningServices(10);
        
        if (serviceList == null || serviceList.size() == 0) {
        	
            return false;
        }
        for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {
            
            // The match is exact and case-sensitive on the class name, so a simple name without
            // its package never matches.
            if (className.equals(runningServiceInfo.service.getClassName())) {
            	return true;
            }
        }

        return false;
    }
}
