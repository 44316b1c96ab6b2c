// Stand-in for the mPaaS monitor's ReflectUtils (not served): calls a method found by class and method name.
package com.alipay.mobile.monitor.util;

import java.lang.reflect.Method;

public class ReflectUtils {
    public static Object invokeMethod(String className, String methodName, Class<?>[] types, Object receiver, Object[] args) throws Exception {
        Method method = Class.forName(className).getDeclaredMethod(methodName, types);
        method.setAccessible(true);
        return method.invoke(receiver, args);
    }
}
