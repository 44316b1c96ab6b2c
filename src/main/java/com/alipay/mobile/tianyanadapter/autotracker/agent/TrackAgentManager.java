/*
 * Picks one TrackAgent that handles auto-tracking events, and registers a fragment lifecycle
 * listener that forwards events to that agent. The agent class comes from a name given to
 * setCustomAgentName. If no name is given, it comes from the application meta-data key
 * agent.autotrack. If neither yields a usable class, DefaultTrackAgent is used. The agent is
 * resolved each time the singleton is built, and setCustomAgentName forces a rebuild. The listener
 * is held in a static field, so it is registered at most once per process, even across rebuilds.
 */
package com.alipay.mobile.tianyanadapter.autotracker.agent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentLifecycleCallbacksManager;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.ApplicationInfoProvider;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.monitor.track.agent.DefaultTrackAgent;
import com.alipay.mobile.monitor.track.agent.TrackAgent;
import com.alipay.mobile.tianyanadapter.autotracker.interceptor.FragmentLifecycle;

/**
 * 类TrackAgentManager.java的实现描述：
 * 代理管理类，支持加载自定义代理,用于托管所有生命周期，并代理处理各种自动追踪事件
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-tianyanadapter")
public class TrackAgentManager {

    public static final String KEY_AGENT_AUTOTRACK = "agent.autotrack";

    /**
     * Assigned once in initialize; callers read it through the synchronized getTrackAgent.
     */
    private TrackAgent trackAgent = null;//生命周期代理

    /**
     * Static so that it survives the instance reset in setCustomAgentName; a second registration
     * would deliver each fragment event twice.
     */
    private static FragmentLifecycle fragmentLifecycle = null;//Fragment生命周期监听

    /**
     * Static, so a name read from meta-data is cached here and later rebuilds skip the lookup.
     */
    private static String agentClassName;//配置的自定义代理类

    private static TrackAgentManager instance;//生命周期管理类

    public static final String TAG = "TrackAgentManager";

    /**
     * set up custom agent class.
     * if this method not invoked, try meta-data 'agent.autotrack' of the application.
     */
    public static void setCustomAgentName(String agentClassName) {
        TrackAgentManager.agentClassName = agentClassName;
        // Dropping the old instance and building a new one makes the constructor resolve the agent
        // again from the new name; code that calls getInstance afterwards sees the new agent.
        TrackAgentManager.instance = null;
        TrackAgentManager.getInstance();
    }

    public static TrackAgentManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each building a manager.
        if (instance == null) {
            synchronized (TrackAgentManager.class) {
                if (instance == null) {
                    instance = new TrackAgentManager();
                }
            }
        }
        return instance;
    }


    private TrackAgentManager() {
        this.initialize();
    }

    public synchronized TrackAgent getTrackAgent() {
        return trackAgent;
    }


    /**
     * Reuses an agent already held on this instance instead of creating a second
     * DefaultTrackAgent.
     */
    private synchronized TrackAgent createDefaultTrackAgent() {
        if (this.trackAgent == null) {
            this.trackAgent = new DefaultTrackAgent();
        }
        return trackAgent;
    }

    /**
     * 初始化
     */
    private void initialize() {
        //②:创建追踪代理
        this.trackAgent = resolveTrackAgent();

        //①:Fragment生命周期监听：监听fragment的生命周期变化，并交由当前代理处理
        try {
            // Guards against registering again when setCustomAgentName rebuilds the manager.
            if (fragmentLifecycle == null) {
                fragmentLifecycle = new FragmentLifecycle();
                FragmentLifecycleCallbacksManager.getInstance().registerActivityLifecycleCallbacks(fragmentLifecycle);
            }
        } catch (Throwable throwable) {
            // Any Throwable from creating or registering the listener is only logged, so the
            // manager still gets built with the agent resolved above.
            LoggerFactory.getTraceLogger().error(TAG, "Failed to register fragment lifecycle. " +
                    "Please do it in your own base fragment if you need.");
        }
    }

    /**
     * 创建TrackAgent,优先读取配置的代理类
     */
    private synchronized TrackAgent resolveTrackAgent() {
        // A fresh instance always reaches this point with trackAgent null, so resolution normally
        // goes on to the name lookup.
        if (this.trackAgent != null) {
            return trackAgent;
        }
        // A null or empty name triggers the meta-data lookup, and its result is written back to
        // the static field.
        if (TextUtils.isEmpty(agentClassName)) {
            agentClassName = readAgentClassNameFromMetaData();
        }
        if (TextUtils.isEmpty(agentClassName)) {
            return createDefaultTrackAgent();
        } else {
            try {
                //优先使用配置的trackAgent(若没有配置使用系统默认TrackAgent)
                Class<?> trackAgentClass = TrackAgentManager.class.getClassLoader().loadClass(agentClassName);
                // The class is loaded through this class's own loader and needs a no-argument
                // constructor it can reach; a class that is not a TrackAgent fails the cast.
                return (TrackAgent) trackAgentClass.newInstance();
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(TAG, e);
                // A missing class, a failed constructor or a wrong type all end here, so the
                // caller always gets a non-null agent.
                return createDefaultTrackAgent();
            }
        }
    }

    /**
     * 读取客户端配置的TrackAgent
     */
    private static String readAgentClassNameFromMetaData() {
        ApplicationInfo applicationInfo = null;
        try {
            // This is the preferred source; if it throws or returns null, the PackageManager
            // lookup below is used.
            applicationInfo = ApplicationInfoProvider.getInstance().getMetaDataAppInfo();
        } catch (Throwable t) {
            Log.w(TAG, t);
        }

        String agentClassName = null;
        try {
            if (applicationInfo == null) {
                Context context = LoggerFactory.getLogContext().getApplicationContext();
                String packageName = context.getPackageName();
                applicationInfo = context.getPackageManager().getApplicationInfo(
                        packageName, PackageManager.GET_META_DATA);
            }
            // With no meta-data bundle or no agent.autotrack key the result stays null, which
            // makes resolveTrackAgent use the default agent.
            if (applicationInfo != null && applicationInfo.metaData != null) {
                agentClassName = applicationInfo.metaData.getString(KEY_AGENT_AUTOTRACK);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        return agentClassName;
    }


    /**
     * True once the static listener has been created, even if its registration later threw.
     */
    public boolean hasFragmentLifecycle() {
        return fragmentLifecycle != null;
    }
}
