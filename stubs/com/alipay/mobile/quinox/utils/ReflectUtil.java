// Stand-in for Quinox's ReflectUtil (not served): reads and writes fields and calls methods by name, searching
// the class and its superclasses.
package com.alipay.mobile.quinox.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {
    private static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name + " in " + cls);
    }

    public static Method getMethod(Class<?> cls, String name, Class<?>... types) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name + " in " + cls);
    }

    public static Object getFieldValue(Object target, String name) throws Exception {
        return findField(target.getClass(), name).get(target);
    }

    /** A static field of the class. */
    public static Object getFieldValue(Class<?> cls, String name) throws Exception {
        return findField(cls, name).get(null);
    }

    public static Object getFieldValue(Class<?> cls, Object target, String name) throws Exception {
        return findField(cls, name).get(target);
    }

    public static void setFieldValue(Object target, String name, Object value) throws Exception {
        findField(target.getClass(), name).set(target, value);
    }

    public static void setFieldValue(Class<?> cls, Object target, String name, Object value) throws Exception {
        findField(cls, name).set(target, value);
    }

    public static Object invokeMethod(Object target, String name) throws Exception {
        return getMethod(target.getClass(), name).invoke(target);
    }

    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) throws Exception {
        return getMethod(target.getClass(), name, types).invoke(target, args);
    }

    /** A static method of the class. */
    public static Object invokeMethod(Class<?> cls, String name) throws Exception {
        return getMethod(cls, name).invoke(null);
    }

    public static Object invokeMethod(Class<?> cls, String name, Class<?>[] types, Object[] args) throws Exception {
        return getMethod(cls, name, types).invoke(null, args);
    }

    public static Object invokeMethod(Class<?> cls, Object target, String name, Class<?>[] types, Object[] args) throws Exception {
        return getMethod(cls, name, types == null ? new Class<?>[0] : types).invoke(target, args);
    }

    /** A static method of the named class. */
    public static Object invokeMethod(String className, String name) throws Exception {
        return invokeMethod(Class.forName(className), name);
    }

    public static Object invokeMethod(String className, String name, Class<?>[] types, Object[] args) throws Exception {
        return invokeMethod(Class.forName(className), name, types, args);
    }
}
