/*
 * A static facade over LoggerFactory's log context and its behavior, monitor and trace loggers. It
 * sends client-launch and user-login events, sets user and channel ids, flushes and uploads logs,
 * and offers tag-based trace logging. monitorLauncherTime reports the startup duration on a
 * background thread, behind a static flag. It needs a start mark already stored under
 * "performance_startup" in the default shared preferences. The active interval is held in a static
 * field and also written to "mpaas_sp".
 */
package com.mpaas.mpaasadapter.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.monitor.track.TrackIntegrator;

/**
 * mPaaS定制日志上传及优化<br/>
 * <br/>
 * 包括：<br/>
 * 监控启动时间<br/>
 * 上报设备激活<br/>
 * 上报用户激活<br/>
 * 监听奔溃<br/>
 * 设置用户ID<br/>
 * 上报日志
 *
 */

@Deprecated
public class MPLogger {
	/**
	 * Tag used for the launch-time thread's trace output.
	 */
	private static String logTag = "MPLogger";
	/**
	 * Set before the thread starts, so later calls return at once even if the first thread fails
	 * or finds no start mark.
	 */
	private static boolean launchTimeReported = false;
	/**
	 * 30 minutes in ms (1,800,000); changed only by setActiveIntervalTime and not loaded from
	 * preferences here.
	 */
	private static long activeIntervalTime = 1000 * 60 * 30;

	/**
	 * 初始化AutoTrack
	 */
	public static void initAutoTrack() {
		TrackIntegrator.getInstance().autoTrackClick(true);
		TrackIntegrator.getInstance().autoTrackPage(true);
	}

	/**
	 * 上报设备激活
	 */
	public static void monitorDeviceActive() {
		LoggerFactory.getLogContext().notifyClientEvent("ClientEvent_ClientLaunch", null);
	}

	/**
	 * 上报用户激活
	 */
	public static void monitorUserActive(String userId) {
		LoggerFactory.getLogContext().setUserId(userId);
		// Sets the id on the log context first, then sends the userLogin event carrying the same
		// id.
		LoggerFactory.getLogContext().notifyClientEvent("userLogin", userId);
	}


	/**
	 * 监控应用启动时间
	 */
	public static void monitorLauncherTime(Context context) {
		reportLaunchTime(context);
	}

	/**
	 * 跟踪Crash
	 */
	public static void traceCrash() {
		LoggerFactory.getLogContext().traceNativeCrash(null, null, true);
	}

	/**
	 * 上报日志
	 */
	public static void report() {
		// The flush runs before the upload request, so entries that are still buffered get written
		// first.
		LoggerFactory.getLogContext().flush(false);
		LoggerFactory.getLogContext().uploadAfterSync(null);
	}


	/**
	 * 设置用户id
	 *
	 * @param userId
	 */
	public static void setUserId(String userId) {
		LoggerFactory.getLogContext().setUserId(userId);
	}

	/**
	 * 获取用户id
	 *
	 * @return
	 */
	public static String getUserId() {
		return LoggerFactory.getLogContext().getUserId();
	}

	/**
	 * 自定义上报行为日志
	 *
	 * @param behavor
	 */
	public static void monitorCustomAnalysis(Behavor behavor) {
		LoggerFactory.getBehavorLogger().event("event", behavor);
	}

	public static void info(String tag,String info){
		LoggerFactory.getTraceLogger().info(tag,info);
	}

	public static void warn(String tag,Throwable throwable){
		LoggerFactory.getTraceLogger().warn(tag,throwable);
	}

	public static void warn(String tag,String warning){
		LoggerFactory.getTraceLogger().warn(tag,warning);
	}

	public static void error(String tag,Throwable throwable){
		LoggerFactory.getTraceLogger().error(tag,throwable);
	}

	public static void error(String tag,String error){
		LoggerFactory.getTraceLogger().error(tag,error);
	}

	public static void debug(String tag,String debug){
		LoggerFactory.getTraceLogger().debug(tag,debug);
	}

	// 只上报一次启动耗时，在后台线程中执行
	private static void reportLaunchTime(final Context context) {
		try {
			if (launchTimeReported) {
				return;
			}
			launchTimeReported = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The key is missing on the very first run, so this reads true; it is cleared
					// just below, so later runs read false.
					boolean isFirstStartup = true;
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(context);
					isFirstStartup = sp.getBoolean("key_is_first_start", true);
					if (isFirstStartup) {
						// commit blocks until the write finishes, which happens on this background
						// thread rather than the caller's.
						sp.edit().putBoolean("key_is_first_start", false)
								.commit();
					}

					// Without a stored start mark nothing is reported, although the first-start
					// flag above is still cleared.
					if (sp.contains("performance_startup")) {
						long start = SystemClock.elapsedRealtime();
						// The duration is meaningful only if the mark also came from
						// SystemClock.elapsedRealtime; for example, a mark of 5,000 and a current
						// 7,300 give 2,300 ms.
						long time = sp.getLong("performance_startup", start);
						// Removed so that a later run does not report the same mark again.
						sp.edit().remove("performance_startup").apply();
						long durationTime = start - time;

						Performance.Builder builder = new Performance.Builder();
						builder.setSubType("time_startup");
						builder.setParam1(String.valueOf(durationTime));
						// param2 is "0" on the first start and "1" after that.
						builder.setParam2(String
								.valueOf(isFirstStartup ? 0 : 1));

						builder.setParam3("mpaas_monitor_launch_time");
						// The condition is the constant false, so each of these three extra params
						// is "1".
						builder.addExtParam("isUpgrade", false ? "0" : "1");
						builder.addExtParam("coldStart", false ? "0" : "1");
						builder.addExtParam("hasLaunchAD", false ? "0" : "1");

						// Makes sure the log context has a device id, taking it from DeviceInfo
						// when empty, before the record is logged.
						MPUtil.waitForDeviceId();
						LoggerFactory.getMonitorLogger().performance(
								PerformanceID.MONITORPOINT_PERFORMANCE,
								builder.build());
						// Flushes and requests an upload for the "performance" log category only.
						LoggerFactory.getLogContext().flush("performance",
								false);
						LoggerFactory.getLogContext().uploadAfterSync(
								"performance");

						LoggerFactory.getTraceLogger().info(logTag,
								"time_startup : " + durationTime
										+ " isFirstStart : "
										+ isFirstStartup);
					}
				}
			}, "mpaas_monitor_launch_time_thread").start();

		} catch (Throwable e) {
			// Catches failures in starting the thread only; an exception inside run is not caught
			// here.
			LoggerFactory.getTraceLogger().error("TAG", e);
		}
	}

	/**
	 * 设置上报渠道ID
	 *
	 * @param channelId
	 */
	public static void setChannelId(String channelId) {
		LoggerFactory.getLogContext().setChannelId(channelId);
	}



	/**
	 * 获取活跃时间
	 * @return
     */
	public static long getActiveIntervalTime() {
		return activeIntervalTime;
	}

	/**
	 * 设置活跃时间
	 * @param activeIntervalTime
     */
	public static void setActiveIntervalTime(long activeIntervalTime) {
		MPLogger.activeIntervalTime = activeIntervalTime;
		Context context = LauncherApplicationAgent.getInstance().getApplicationContext().getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("mpaas_sp", Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread, to the same file and key that
		// DeprecatedMPLogger reads during initialize.
		preferences.edit().putLong("aliveReportIntervalTime", activeIntervalTime).commit();
	}
}
