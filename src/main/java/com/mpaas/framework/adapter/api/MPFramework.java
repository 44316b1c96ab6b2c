/*
 * Static facade over the launcher framework: context and service lookups go through
 * LauncherApplicationAgent, and every SP and DB whitelist call forwards to
 * StartupSafeguardWrapper's shared static lists. getApplicationContext picks its strategy by
 * process: the main process reads the agent directly, while other processes use reflection, first
 * a LauncherApplication singleton and then QuinoxlessFramework's fields. Child-process failures
 * are logged and turned into a null result rather than thrown.
 */
package com.mpaas.framework.adapter.api;

import android.app.Application;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.mpaas.framework.dapter.StartupSafeguardWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * MPFramework上下文相关（框架相关）的适配类，主要提供对Framework的上下文访问方法。
 */
public class MPFramework {

    /**
     * 获取MicroApplicationContext。
     */
    public static MicroApplicationContext getMicroApplicationContext() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }

    /**
     * 获取 ApplicationContext。
     * 主进程直接取自 LauncherApplicationAgent；子进程先尝试 portal 方式，否则尝试 Quinoxless 方式。
     * @return 子进程中获取失败时返回 null
     */
    public static Application getApplicationContext() {
        Application app = null;
        // main process
        if (LoggerFactory.getProcessInfo().isMainProcess()) {
            app = LauncherApplicationAgent.getInstance().getApplicationContext();
        } else {
            try {
                Class<?> lauchCls = null;
                try {
                    // If the class cannot be loaded, the exception is swallowed and lauchCls stays
                    // null, which routes the lookup to the Quinoxless path.
                    lauchCls = Class.forName("com.alipay.mobile.quinox.LauncherApplication");
                } catch (Exception e) {
                    // class absent: not a portal process
                }

                if (lauchCls != null) {
                    try {
                        // portal 子进程 context object
                        Method method = lauchCls.getMethod("getInstance");
                        // getInstance is static, so it is invoked with a null receiver; if the
                        // result is not an Application, the cast throws and the catch below yields
                        // null.
                        Object ret = method.invoke(null);
                        if (ret != null) {
                            app = (Application)ret;
                        } else {
                            app = getApplicationFromQuinoxless();
                        }
                    } catch (Exception e) {
                        // A reflective failure here returns null directly; the Quinoxless path is
                        // tried only when the class is missing or getInstance returns null.
                        LoggerFactory.getTraceLogger().error("MPFramework", "MPFramework bundle portal 方式无法在子进程初始化 context，返回 null。" + e.getMessage());
                        app = null;
                    }
                } else {
                    app = getApplicationFromQuinoxless();
                }
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error("MPFramework", "MPFramework 获取 application 失败，返回 null。" + e.getMessage());
                app = null;
            }
        }
        return app;
    }
    /**
     * Scans QuinoxlessFramework's declared fields: a static field whose type is that class is
     * taken as the singleton, and a non-static Application field is taken as the context. If
     * several fields match, the last one seen wins. Returns null when either field is absent or
     * reflection fails.
     */
    private static Application getApplicationFromQuinoxless(){
        Application app = null;
        Class<?> lauchCls = null;
        try {
            lauchCls = Class.forName("com.alipay.mobile.framework.quinoxless.QuinoxlessFramework");
            if (lauchCls == null) {
                LoggerFactory.getTraceLogger().error("MPFramework", "Quinoxless 方式子进程找不到 QuinoxlessFramework 类。无法获取 application，返回 null。");
            } else {
                Field instanceField = null;
                Field contextField = null;
                Field[] fs = lauchCls.getDeclaredFields();
                for ( Field field :  fs) {
                    // Applied to every field before filtering, so private fields can be read.
                    field.setAccessible(true);
                    if (Modifier.isStatic(field.getModifiers())) {
                        if (lauchCls.isAssignableFrom(field.getType())) {
                            instanceField = field;
                        }
                    } else if (Application.class.isAssignableFrom(field.getType())) {
                        contextField = field;
                    }
                }
                if (instanceField != null && contextField != null) {
                    // For a static field the object argument is ignored, so passing the Class
                    // object still reads the singleton.
                    Object launchInstance = instanceField.get(lauchCls);
                    app = (Application) contextField.get(launchInstance);
                } else {
                    LoggerFactory.getTraceLogger().error("MPFramework", "Quinoxless 方式子进程找不到 QuinoxlessFramework 中找不到 application。无法获取 application，返回 null。");
                }

            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("MPFramework", "Quinoxless 方式子进程找不到 QuinoxlessFramework 中找不到 application。无法获取 application，返回 null。" + e.getMessage());
            app = null;
        }
        return app;
    }

    /**
     * 获取到外部注册服务
     * @param interfaceCls service interface name
     * @return instance of service interface object.
     */
    public static <T> T getExternalService(String interfaceCls)  {
        // interfaceCls is the interface's name as a string, not a Class object.
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(interfaceCls);
    }

    /**
     * 获取SP白名单
     *
     * @return sp白名单
     */
    public static List<String> getSPWhiteList() {
        // The wrapper builds a new ArrayList copy, so editing the returned list does not change
        // the stored whitelist.
        return StartupSafeguardWrapper.getSPWhiteList();
    }

    /**
     * 设置SP白名单
     *
     * @param spList 设置sp白名单
     */
    public static void setSPWhiteList(List<String> spList) {
        // Replaces the whole list: the wrapper clears it first, then adds spList.
        StartupSafeguardWrapper.setSPWhiteList(spList);
    }

    /**
     * 添加SP白名单
     *
     * @param spList 添加sp白名单
     */
    public static void addSPWhiteList(List<String> spList) {
        // Appends without removing duplicates.
        StartupSafeguardWrapper.addSPWhiteList(spList);
    }

    /**
     * 获取DB白名单
     *
     * @return db白名单
     */
    public static List<String> getDBWhiteList() {
        return StartupSafeguardWrapper.getDBWhiteList();
    }

    /**
     * 设置DB白名单
     *
     * @param dbList 设置db白名单
     */
    public static void setDBWhiteList(List<String> dbList) {
        StartupSafeguardWrapper.setDBWhiteList(dbList);
    }

    /**
     * 添加DB白名单
     *
     * @param dbList 添加db白名单
     */
    public static void addDBWhiteList(List<String> dbList) {
        StartupSafeguardWrapper.addDBWhiteList(dbList);
    }


}
