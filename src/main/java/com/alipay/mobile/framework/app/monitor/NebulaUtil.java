/*
 * Recognises H5 and Nebula activity classes by class-name prefix and reads the page URL an
 * activity shows, all through reflection. getCurrentUrl picks a path by class name. For H5
 * activities it reads the H5SessionImpl field, then calls getTopPage and getUrl on it. Other
 * classes get getCurrentUri called on them. Reflection failures are logged and give a null result
 * instead of propagating.
 */
package com.alipay.mobile.framework.app.monitor;

import android.text.TextUtils;

import com.alipay.mobile.quinox.utils.TraceLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NebulaUtil {

    /**
     * Prefix match, so any name starting with these, such as an inner class "...H5Activity$1",
     * also counts.
     */
    private static boolean isH5Activity(String className) {
        return className != null &&
                (className.startsWith("com.alipay.mobile.nebulacore.ui.H5Activity")
                        || className.startsWith("com.alipay.mobile.nebulacore.ui.H5TransActivity"));
    }

    public static boolean isNebulaActivity(String className) {
        return className != null && (isH5Activity(className)
                || className
                .startsWith("com.alipay.mobile.nebulax.integration.mpaas.activity.NebulaActivity")
                || className
                .startsWith(
                        "com" +
                                ".alipay.mobile.nebulax.integration.mpaas.activity.NebulaTransActivity"));
    }

    public static String getCurrentUrl(Object instance) {
        if (instance == null) {
            return null;
        }
        String uri = null;
        String name = instance.getClass().getName();
        if (isH5Activity(name)) {
            uri = getUrlFromH5Session(instance);
        } else {
            try {
                // getDeclaredMethod sees only methods declared on the exact class, so for a nested
                // or anonymous class (name containing "$") the lookup moves to its direct
                // superclass.
                Class<?> clazz = name.contains("$") ? instance.getClass().getSuperclass() :
                        instance.getClass();
                uri = invokeMethodReflectively(clazz, "getCurrentUri", instance);
                TraceLogger.d("NebulaUtil", "get uri " + uri + " for activity " + instance);
            } catch (Throwable t) {
                TraceLogger.w("NebulaUtil", t);
            }
        }
        return uri;
    }

    private static String getUrlFromH5Session(Object o) {
        try {
            Field[] fields = o.getClass().getDeclaredFields();
            for (Field f : fields) {
                final Class<?> fieldType = f.getType();
                // Only the first field whose type name ends in H5SessionImpl is used; the break
                // below makes an empty URL return null without checking further fields.
                if (fieldType.getName().endsWith("H5SessionImpl")) {
                    f.setAccessible(true);
                    final Object session = f.get(o);
                    // A null session or top page throws here, lands in the catch and gives null.
                    Object topPage = invokeMethodReflectively(session.getClass(), "getTopPage",
                            session);
                    String url = invokeMethodReflectively(topPage.getClass(), "getUrl", topPage);
                    if (!TextUtils.isEmpty(url)) {
                        return url;
                    }
                    break;
                }
            }
        } catch (Throwable t) {
            TraceLogger.w("NebulaUtil", t);
        }
        return null;
    }

    /**************** reflection **********************************/

    @SuppressWarnings("unchecked")
    private static <T> T invokeMethodReflectively(Object clazzOrName, String methodName, Object
            instance) {
        try {
            Class<?> clazz;
            if (clazzOrName instanceof Class) {
                clazz = (Class<?>) clazzOrName;
            } else {
                clazz = Class.forName(String.valueOf(clazzOrName));
            }
            // Only no-argument methods declared directly on clazz are found; inherited ones are
            // not.
            final Method method = clazz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            return (T) method.invoke(instance);
        } catch (Throwable t) {
            // Checked reflection exceptions leave unwrapped, which is why callers catch Throwable.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Casting to the erased type parameter lets a checked Throwable escape without a throws
     * clause; the method never returns, and its return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

}
