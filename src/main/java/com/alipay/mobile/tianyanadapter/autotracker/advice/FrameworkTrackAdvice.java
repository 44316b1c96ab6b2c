/*
 * Receives framework method executions, identified by their full signature strings, and forwards
 * activity lifecycle, touch, back and finish events to the track agent from TrackAgentManager. The
 * constructor first launches AutoTracker with a holder and then installs the adapter.
 * onExecutionBefore handles activity methods in two passes: one for dispatchTouchEvent on a
 * LauncherActivityAgent, one for Activity targets. Local flags keep a single event from being
 * counted twice across these passes. onExecutionAfter turns doStartApp calls into a "subappStart"
 * client event. Instance state tracks whether the launch trace has ended and when logs were last
 * flushed.
 */
package com.alipay.mobile.tianyanadapter.autotracker.advice;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;

import com.alipay.mobile.aspect.Advice;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.MD5Util;
import com.alipay.mobile.common.logging.util.monitor.TraceMonitor;
import com.alipay.mobile.common.logging.util.monitor.diagnose.MainTaskWatcher;
import com.alipay.mobile.framework.LauncherActivityAgent;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.app.ui.BaseFragmentActivity;
import com.alipay.mobile.monitor.track.AutoTracker;
import com.alipay.mobile.monitor.track.TrackIntegrator;
import com.alipay.mobile.tianyanadapter.autotracker.AutoTrackerAdapterImpl;
import com.alipay.mobile.tianyanadapter.autotracker.AutoTrackerHolderImpl;
import com.alipay.mobile.tianyanadapter.autotracker.agent.TrackAgentManager;

/**
 * 将Activity生命周期、触摸事件和应用启动转发给埋点代理并记录相关日志
 */
@MpaasClassInfo(ExportJarName="unknown", Level="framework", Product=":android-phone-mobilesdk-tianyanadapter")
public class FrameworkTrackAdvice implements Advice {

    /**
     * Starts at 0, so the first onPause always flushes, because the current time minus 0 exceeds
     * MIN_INTERVAL.
     */
    private long lastFlushTime = 0;
    /**
     * Set once, on the first ACTION_DOWN after the launch has finished. From then on, ACTION_UP
     * starts CLICK_DELAY measurement.
     */
    private boolean launchTraceEnded;
    /**
     * Minimum gap in milliseconds between log flushes triggered by onPause.
     */
    public static int MIN_INTERVAL = 3000;

    public FrameworkTrackAdvice(){
        AutoTracker.getImpl().launch(new AutoTrackerHolderImpl());
        AutoTracker.getImpl().setAutoTrackerAdapter(new AutoTrackerAdapterImpl());
    }

    @Override
    public void onCallBefore(String pointCut, Object targetPoint, Object[] args) {

    }

    @Override
    public Pair<Boolean, Object> onCallAround(String pointCut, Object targetPoint, Object[] args) {

        return null;
    }

    @Override
    public void onCallAfter(String pointCut, Object targetPoint, Object[] args) {

    }

    @Override
    public void onExecutionBefore(String pointCut, Object thisPoint, Object[] args) {

        // A null target is logged and ignored, so neither block runs.
        if (thisPoint == null) {
            LoggerFactory.getTraceLogger().warn("FrameworkTrackAdvice", "thisPoint is null");
            return;
        }

        // Lets the Activity block skip starting CLICK_DELAY when the first block already started
        // it for the same ACTION_UP.
        boolean isStartClickDelay = false;//避免重复开始CLICK_DELAY

        // Set only when the first block handled an ACTION_DOWN. The Activity block then skips its
        // own onTouchEvent for that event.
        boolean isDispatchTouchEvent = false;
        try {
            //这是用来计算click_delay的
            if (thisPoint instanceof LauncherActivityAgent
                    && ("boolean com.alipay.mobile.framework.app.ui.BaseActivity.dispatchTouchEvent(MotionEvent)".equals(pointCut) || "boolean com.alipay.mobile.framework.app.ui.BaseFragmentActivity.dispatchTouchEvent(MotionEvent)".equals(pointCut))) {
                if (args != null && args.length > 0 && args[0] instanceof MotionEvent) {

                    MotionEvent ev = (MotionEvent) args[0];
                    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        TrackIntegrator.getInstance().refreshViewDelegate();
                        isDispatchTouchEvent = true;


                        //第一次dispatchTouch事件的时候需要判断是否要关闭launch建立的监控
                        if (!launchTraceEnded && TraceMonitor.getMonitor().isLaunchFinish()) {
                            launchTraceEnded = true;
                            TraceMonitor.getMonitor().end();
                        }
                    } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                        //launch结束后才开始记录CLICK_DELAY
                        if (launchTraceEnded) {
                            MainTaskWatcher.getInstance().start("CLICK_DELAY");
                            isStartClickDelay = true;
                        }
                    }
                    TrackAgentManager.getInstance().getTrackAgent().onTouchEvent(ev);
                }

            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("FrameworkTrackAdvice", e);
        }

        // Second pass, for Activity targets: the pointcut string picks which agent callback runs.
        if (thisPoint instanceof Activity) {
            Activity activity = (Activity) thisPoint;
            try {
                if ("boolean com.alipay.mobile.framework.app.ui.BaseActivity.dispatchTouchEvent(MotionEvent)".equals(pointCut)
                        || "boolean com.alipay.mobile.framework.app.ui.BaseFragmentActivity.dispatchTouchEvent(MotionEvent)".equals(pointCut)) {
                    if (args != null && args.length > 0 && args[0] instanceof MotionEvent) {
                        MotionEvent ev = (MotionEvent) args[0];
                        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                            TrackIntegrator.getInstance().refreshViewDelegate();
                        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                            // Starts CLICK_DELAY here only if the first block did not already
                            // start it for this event.
                            if (launchTraceEnded && !isStartClickDelay) {
                                MainTaskWatcher.getInstance().start("CLICK_DELAY");
                            }
                        }
                        if(!isDispatchTouchEvent){//避免进入两次
                            TrackAgentManager.getInstance().getTrackAgent().onTouchEvent(ev);
                        }
                    }
                } else if ("void com.alipay.mobile.framework.app.ui.BaseActivity.onBackPressed()".equals(pointCut)
                        || "void com.alipay.mobile.framework.app.ui.BaseFragmentActivity.onBackPressed()".equals(pointCut)
                        || "void com.alipay.mobile.framework.app.ui.BaseActivity.finish()".equals(pointCut)
                        || "void com.alipay.mobile.framework.app.ui.BaseFragmentActivity.finish()".equals(pointCut)) {

                    // BaseActivity variants pass the activity to the agent, while the
                    // fragment-activity variants call argument-less methods.
                    if ("void com.alipay.mobile.framework.app.ui.BaseActivity.onBackPressed()".equals(pointCut)) {
                        TrackAgentManager.getInstance().getTrackAgent().onActivityBackPressed(activity);
                    } else if ("void com.alipay.mobile.framework.app.ui.BaseFragmentActivity.onBackPressed()".equals(pointCut)) {
                        TrackAgentManager.getInstance().getTrackAgent().onFragmentBackPressed();
                    } else if ("void com.alipay.mobile.framework.app.ui.BaseActivity.finish()".equals(pointCut)) {
                        TrackAgentManager.getInstance().getTrackAgent().onActivityFinish(activity);
                    } else if ("void com.alipay.mobile.framework.app.ui.BaseFragmentActivity.finish()".equals(pointCut)) {
                        TrackAgentManager.getInstance().getTrackAgent().onFragmentFinish();
                    }

                    // Action id is "<class name>|finish" or "<class name>|onBackPressed", e.g.
                    // "com.example.MainActivity|finish".
                    StringBuilder actionIdBuilder = new StringBuilder(thisPoint.getClass().getName());
                    actionIdBuilder.append('|');
                    if ("void com.alipay.mobile.framework.app.ui.BaseActivity.finish()".equals(pointCut) || "void com.alipay.mobile.framework.app.ui.BaseFragmentActivity.finish()".equals(pointCut)) {
                        actionIdBuilder.append("finish");
                    } else {
                        actionIdBuilder.append("onBackPressed");
                    }
                    String actionId = actionIdBuilder.toString();
                    String actionTimestamp = Long.toString(System.currentTimeMillis());
                    String utDid = LoggerFactory.getLogContext().getDeviceId();
                    // The token is "A" followed by MD5Util.encrypt of the device id concatenated
                    // with the millisecond timestamp, so two actions in the same millisecond on
                    // one device share a token.
                    String actionToken = "A" + MD5Util.encrypt(utDid + actionTimestamp);

                    LoggerFactory.getTraceLogger().info(getClass().getSimpleName(), "actionid=" + actionId);

                    // The same four values go into both the context params and the local params,
                    // with actionDesc always empty.
                    LoggerFactory.getLogContext().putContextParam("actionToken", actionToken);
                    LoggerFactory.getLogContext().putContextParam("actionID", actionId);
                    LoggerFactory.getLogContext().putContextParam("actionTimestamp", actionTimestamp);
                    LoggerFactory.getLogContext().putContextParam("actionDesc", "");

                    LoggerFactory.getLogContext().putLocalParam("actionToken", actionToken);
                    LoggerFactory.getLogContext().putLocalParam("actionID", actionId);
                    LoggerFactory.getLogContext().putLocalParam("actionTimestamp", actionTimestamp);
                    LoggerFactory.getLogContext().putLocalParam("actionDesc", "");
                } else if ("void com.alipay.mobile.framework.app.ui.BaseActivity.onResume()".equals(pointCut)
                        || "void com.alipay.mobile.framework.app.ui.BaseFragmentActivity.onResume()".equals(pointCut)) {
                    // notify
                    ActivityApplication app = null;
                    if(activity instanceof BaseActivity) {
                        app = ((BaseActivity) activity).getActivityApplication();
                    }
                    else if(activity instanceof BaseFragmentActivity) {
                        app = ((BaseFragmentActivity) activity).getActivityApplication();
                    }
                    if(app != null) {
                        LoggerFactory.getLogContext().notifyClientEvent("subappResume", app.getAppId());
                    }
                    TrackAgentManager.getInstance().getTrackAgent().onActivityResume(activity);
                } else if ("void com.alipay.mobile.framework.app.ui.BaseActivity.onPause()".equals(pointCut)
                        || "void com.alipay.mobile.framework.app.ui.BaseFragmentActivity.onPause()".equals(pointCut)) {
                    TrackAgentManager.getInstance().getTrackAgent().onActivityPause(activity);
                    // Each pause notifies the agent and then attempts a throttled flush.
                    flushLogThrottled();
                } else if ("void com.alipay.mobile.framework.app.ui.BaseActivity.onWindowFocusChanged(boolean)".equals(pointCut)
                        || "void com.alipay.mobile.framework.app.ui.BaseFragmentActivity.onWindowFocusChanged(boolean)".equals(pointCut)) {

                    // Assumes args[0] holds the boolean focus argument; a missing or non-Boolean
                    // value throws and is caught below.
                    TrackAgentManager.getInstance().getTrackAgent().onActivityWindowFocusChanged(activity,(Boolean)args[0]);
                } else if ("void com.alipay.mobile.framework.app.ui.BaseActivity.onCreate(Bundle)".equals(pointCut)
                        || "void com.alipay.mobile.framework.app.ui.BaseFragmentActivity.onCreate(Bundle)".equals(pointCut)) {
                    TrackAgentManager.getInstance().getTrackAgent().onActivityCreate(activity);

                } else if("void com.alipay.mobile.framework.app.ui.BaseActivity.onDestroy()".equals(pointCut)
                        || "void com.alipay.mobile.framework.app.ui.BaseFragmentActivity.onDestroy()".equals(pointCut)){
                    TrackAgentManager.getInstance().getTrackAgent().onActivityDestroy(activity);
                }
            } catch (Exception e) {
                // Exceptions are only logged, so the hooked framework method still runs.
                LoggerFactory.getTraceLogger().error("BehavorLoggingAdvice", e);
            }
        }
    }

    @Override
    public Pair<Boolean, Object> onExecutionAround(String pointCut, Object thisPoint, Object[] args) {
        return null;
    }

    @Override
    public void onExecutionAfter(String pointCut, Object thisPoint, Object[] args) {
        //记录多层应用叠加使用情况
        if("void com.alipay.mobile.core.impl.MicroApplicationContextImpl.doStartApp(String, String, Bundle)".equals(pointCut)) {
            if(args != null && args.length >= 2 && args[1] instanceof String) {
                String appId = (String)args[1];
                ApplicationDescription appDes = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findDescriptionByAppId(appId);
                // An app id with no description produces a warning and no event.
                if(appDes == null){
                    LoggerFactory.getTraceLogger().warn("FrameworkTrackAdvice","appDes is null,not install");
                    return ;
                }
                String appType = appDes.getEngineType();
                // An empty or null engine type is reported as "NativeApp".
                if(TextUtils.isEmpty(appType)) {
                    appType = "NativeApp";
                }
                // Final format is appId,appType[,chInfo][,topAppId]. Example:
                // "2000,NativeApp,c1,1000" with chInfo, or "2000,NativeApp,,1000" without it,
                // where the empty field keeps the top app id in the fourth position.
                String eventParam = appId + "," + appType;

                String chInfo = null;
                if(args.length > 2 && args[2] != null && args[2] instanceof Bundle) {
                    Bundle params = (Bundle) args[2];
                    LoggerFactory.getTraceLogger().info("FrameworkTrackAdvice", "bundle = "+params);
                    chInfo = params.getString("chInfo");
                    if(chInfo != null) {
                        eventParam = eventParam + "," + chInfo;
                    }
                }

                // The top application is read after doStartApp has executed and is appended only
                // if it has a non-null id.
                ActivityApplication topApp = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopApplication();
                if(topApp != null && topApp.getAppId() != null) {
                    if(chInfo != null) {
                        eventParam = eventParam + "," + topApp.getAppId();
                    } else {
                        eventParam = eventParam + ",," + topApp.getAppId();
                    }
                }

                LoggerFactory.getTraceLogger().info("FrameworkTrackAdvice", "eventParam = "+eventParam);
                LoggerFactory.getLogContext().notifyClientEvent("subappStart", eventParam);
            }
        }
    }

    /**
     * Flushes and sends "switchPage" only when more than MIN_INTERVAL ms have passed. Example:
     * flushes at 10000 and then pauses at 12000 (skipped) and 13500 (flushed). Math.abs also lets
     * a clock that jumps back by more than MIN_INTERVAL flush.
     */
    private void flushLogThrottled(){
        LoggerFactory.getTraceLogger().info("FrameworkTrackAdvice", "flushLog");
        if (Math.abs(System.currentTimeMillis() - lastFlushTime) > MIN_INTERVAL) {
            LoggerFactory.getLogContext().flush(null, false);
            lastFlushTime = System.currentTimeMillis();
            LoggerFactory.getLogContext().notifyClientEvent("switchPage", null);
        }
    }
}
