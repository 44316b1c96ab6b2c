/*
 * Recognises Nebula container activities by class-name prefix and reads the current page URL out
 * of one by reflection. getActivityUri picks the route: for the H5 activity family it reads the
 * session field through getTopPageUrl, and otherwise it calls getCurrentUri. Both routes go
 * through invokeNoArgMethod, which rethrows any reflection failure unchecked, so the callers'
 * catch blocks log it and return null.
 */
package com.alipay.android.phone.mobilesdk.apm.util;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 标识各个 nebula 的 activity 的工具类
 * 
 * 
 */
public class NebulaUtil {

    /**
     * This is a prefix match, so nested classes whose names continue after H5Activity, such as one
     * with a "$..." suffix, also count; null gives false.
     */
    private static boolean isH5Activity(String classname) {
        boolean ret = false;
        if (classname != null) {
            ret = classname.startsWith("com.alipay.mobile.nebulacore.ui.H5Activity") || classname.startsWith("com.alipay.mobile.nebulacore.ui.H5TransActivity");
        }

        return ret;
    }

    public static boolean isNebulaActivity(String classname) {
        boolean ret = false;
        if (classname != null) {
            ret = isH5Activity(classname) || classname.startsWith("com.alipay.mobile.nebulax.integration.mpaas.activity.NebulaActivity")
                || classname.startsWith("com.alipay.mobile.nebulax.integration.mpaas.activity.NebulaTransActivity");
        }
        return ret;
    }

    public static String getActivityUri(Object activity) {
        String uri = null;
        if (activity == null) {
            // do nothing
        } else if (isH5Activity(activity.getClass().getName())) {
            uri = getTopPageUrl(activity);
        } else {
            try {
                // getDeclaredMethod sees only methods declared on that exact class. So for a
                // nested or anonymous subclass, whose name contains "$", the lookup moves up one
                // level to the superclass.
                Class<?> activityClass = activity.getClass().getName().contains("$") ? activity.getClass().getSuperclass() : activity.getClass();
                Object result = invokeNoArgMethod(activityClass, "getCurrentUri", activity);
                LoggerFactory.getTraceLogger().debug("NebulaUtil", "get uri " + result + " for activity " + activity);
                // A non-String result throws ClassCastException here; the catch turns it into a
                // logged warning and a null return.
                uri = (String) result;
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().warn("NebulaUtil", e);
            }
        }
        return uri;
    }

    private static String getTopPageUrl(Object activity) {
        String result = null;

        try {
            for (Field aField : activity.getClass().getDeclaredFields()) {
                // Only the first declared field whose type name ends in H5SessionImpl is used, and
                // the break stops the scan whether or not a URL was found. A null session or page
                // ends in the catch with result still null, and an empty URL also leaves it null.
                if (aField.getType().getName().endsWith("H5SessionImpl")) {
                    aField.setAccessible(true);
                    Object h5Session = aField.get(activity);
                    Object h5page = invokeNoArgMethod(h5Session.getClass(), "getTopPage", h5Session);
                    String url = (String) invokeNoArgMethod(h5page.getClass(), "getUrl", h5page);
                    if (!TextUtils.isEmpty(url)) {
                        result = url;
                    }
                    break;
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("NebulaUtil", e);
        }
        return result;
    }

    // invoke method w/o parameter
    private static Object invokeNoArgMethod(Object clzNameOrClz, String methodName, Object receiver) {
        try {
            // Accepts either a Class or any object whose String.valueOf is a class name.
            Class<?> clz = clzNameOrClz instanceof Class ? (Class) clzNameOrClz : Class.forName(String.valueOf(clzNameOrClz));
            Method aMethod = clz.getDeclaredMethod(methodName);
            aMethod.setAccessible(true);
            return aMethod.invoke(receiver);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
