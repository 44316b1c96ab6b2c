/*
 * A lazily created singleton for activity reporting, user and channel ids, and automatic click and
 * page tracking, which mostly forwards to static methods of com.mpaas.mas.adapter.api.MPLogger. On
 * first construction it reads the active interval from the "mpaas_sp" preferences and turns on
 * click and page auto-tracking. Device-active reports are throttled: reportDeviceActive reports a
 * client launch only once the time since lastReportAliveTime reaches the active interval, and then
 * records the current time.
 */
package com.mpaas.mpaasadapter.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.monitor.track.TrackIntegrator;

/**
 * mPaaS定制日志上传及优化<br/>
 * <br/>
 * 包括：<br/>
 * 监控启动时间<br/>
 * 上报设备激活<br/>
 * 上报用户激活<br/>
 * 上报用户注册<br/>
 * 设置用户ID<br/>
 * 上报日志
 *
 */
@Deprecated
public class DeprecatedMPLogger {

	/**
	 * Application context from the launcher agent, used here only to reach the "mpaas_sp"
	 * preferences.
	 */
	private final Context context;
	/**
	 * 1000*60*30 = 1,800,000 ms (30 minutes), used when no interval has been stored.
	 */
	private final long defaultActiveInterval = 1000 * 60 * 30;
	/**
	 * Starting at 0, the first shouldReportActive check passes unless the interval exceeds the
	 * current epoch time.
	 */
	private long lastReportAliveTime = 0;
	/**
	 * Interval in ms; initialize overwrites it with the stored value when one exists.
	 */
	private long activeIntervalTime = defaultActiveInterval;
	private long reportAliveInterval = -1;
	/*单例对象*/
	private static DeprecatedMPLogger instance;
	/**
	 * Makes initialize's work run once per instance.
	 */
	private boolean initialized;

	private void initialize() {
		if (!initialized) {
			initialized = true;
			// Reads the same file and key that setActiveIntervalTime writes, so a value set
			// earlier carries over to a later run.
			activeIntervalTime = context.getSharedPreferences("mpaas_sp", Context.MODE_PRIVATE).getLong("aliveReportIntervalTime", defaultActiveInterval);
			trackClickEvents(true);
			trackPageEvents(true);
		}
	}

	private DeprecatedMPLogger() {
		// The launcher agent must already hold an application context, because it is dereferenced
		// here with no check.
		context = LauncherApplicationAgent.getInstance().getApplicationContext().getApplicationContext();
		initialize();
	}

	/**
	 * 获取单例对象
	 * @return
     */
	public static DeprecatedMPLogger getInstance() {
		// Checked again under the class lock, so concurrent first calls construct a single
		// instance.
		if (instance == null) {
			synchronized (DeprecatedMPLogger.class) {
				if (instance == null) {
					instance = new DeprecatedMPLogger();
				}
			}
		}
		return instance;
	}

	/**
	 * 设置最后一次启动APP的时间
	 * @param lastActiveTime
     */
	public void setLastReportAliveTime(long lastActiveTime) {
		this.lastReportAliveTime = lastActiveTime;
	}

	/**
	 * 设置不活跃间隔
	 * @param interval
     */
	public void setReportAliveInterval(long interval) {
		this.reportAliveInterval = interval;
	}

	/**
	 * 设置活跃时间间隔
	 * @param activeIntervalTime
     */
	public void setActiveIntervalTime(long activeIntervalTime) {
		this.activeIntervalTime = activeIntervalTime;
		SharedPreferences preferences = context.getSharedPreferences("mpaas_sp", Context.MODE_PRIVATE);
		// apply writes in the background; the field above is already updated, so
		// getActiveIntervalTime sees the new value at once.
		preferences.edit().putLong("aliveReportIntervalTime", activeIntervalTime).apply();
	}

	/**
	 * 获取活跃时间间隔
	 * @return
     */
	public long getActiveIntervalTime() {
		return activeIntervalTime;
	}

	/**
	 * 判断距上次上报是否已超过活跃时间间隔
	 * @return
     */
	public boolean shouldReportActive() {
		// With a 1,800,000 ms interval and the last report at T, a call at T+1,799,999 returns
		// false and one at T+1,800,000 returns true, because the test is >=.
		return System.currentTimeMillis() - lastReportAliveTime >= getActiveIntervalTime();
	}

	/**
	 * 上报设置活跃数据
	 */
	public void reportDeviceActive() {
		if (shouldReportActive()) {
			// Recorded before the report is sent, so further calls within the interval are
			// skipped.
			lastReportAliveTime = System.currentTimeMillis();
			com.mpaas.mas.adapter.api.MPLogger.reportClientLaunch();
		}
	}

	/**
	 * 上报用户数据
	 * @param userId 用户ID
	 */
	public static void reportUserActive(String userId) {
		com.mpaas.mas.adapter.api.MPLogger.reportUserLogin(userId);
	}

	/**
	 * 上报用户注册
	 * @param registerType 注册类型
     */
	public static void reportUserRegister(String registerType) {
		// Sends a behavior event with point "alivereport", seed "register", and the register type
		// as the user case id.
		Behavor behavor = new Behavor();
		behavor.setBehaviourPro("alivereport");
		behavor.setSeedID("register");
		behavor.setUserCaseID(registerType);
		LoggerFactory.getBehavorLogger().event("event", behavor);
	}

	/**
	 * 立即上传日志
	 */
	public static void uploadLogImmediately() {
		com.mpaas.mas.adapter.api.MPLogger.uploadAll();
	}

	/**
	 * 监控应用启动时间
 	 * @param context 上下文
	 */
	public static void monitorLauncherTime(Context context) {
		monitorLauncherTime(context, false, false, false);
	}

	/**
	 *
	 * @param context 容器
	 * @param isUpgrade  是否更新启动
	 * @param coldStart 是否冷启动
	 * @param hasLaunchAD 是否显示闪动页
     */
	public static void monitorLauncherTime(Context context, boolean isUpgrade, boolean coldStart, boolean hasLaunchAD) {
		com.mpaas.mas.adapter.api.MPLogger.reportLaunchTime(context);

	}

	/**
	 * 是否跟踪时间点击事件
	 * @param open 打开标识
     */
	public static void trackClickEvents(boolean open) {
		TrackIntegrator.getInstance().autoTrackClick(open);
	}

	/**
	 * 是否跟踪页面事件
	 * @param open 打开标识
     */
	public static void trackPageEvents(boolean open) {
		TrackIntegrator.getInstance().autoTrackPage(open);
	}

	/**
	 * 设置用户ID
	 * @param userId
     */
	public void setUserId(String userId) {
		com.mpaas.mas.adapter.api.MPLogger.setUserId(userId);
	}

	/**
	 * 获取用户id
	 * @return
     */
	public String getUserId() {
		return com.mpaas.mas.adapter.api.MPLogger.getUserId();
	}

	/**
	 * 设置上报渠道ID
	 * @param channelId
     */
	public void setChannelId(String channelId) {
		com.mpaas.mas.adapter.api.MPLogger.setChannelId(channelId);
	}

	/**
	 * 获取渠道ID
	 * @param context
	 * @return
     */
	public static String getChannelId(Context context) {
		return com.mpaas.mas.adapter.api.MPLogger.getChannelId();
	}
}
