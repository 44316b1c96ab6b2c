// Stand-in for the X5 SDK's reflection helper: calls a method by name and gives null when it is absent or fails.
package com.tencent.smtt.a;

import java.lang.reflect.Method;

public final class MethodInvoker {
    public static Object invoke(Object target, String methodName, Class<?>[] parameterTypes, Object[] args) {
        try {
            Method method = target.getClass().getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Throwable e) {
            return null;
        }
    }
}
