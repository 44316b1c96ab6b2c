/*
 * Defines the lifecycle hooks that BaseApplication forwards from its matching Application
 * callbacks.
 */
package com.pritatia.iafc.commonx.base;

/**
 * <pre>
 * Application 的生命周期中需要执行的操作都放在此类中
 * </pre>
 */
public interface IApplicationDelegate {
    void onCreate();

    void onLowMemory();

    void onTerminate();

    void onTrimMemory(int level);
}
