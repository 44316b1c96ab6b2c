/*
 * Times the app's main link by stamping named splits reached on the "main" thread. For splits
 * listed in preferences it also runs diagnosis: MainTaskWatcher covers main-thread work, and an
 * optional ITaskDiagnosis from TianyanLoggingHolder covers other threads. addMainSplit starts a
 * diagnosis when none is running, or opens a sub-section of the running one. end closes the
 * current sub-section and the running diagnosis. commit stops monitoring, then gathers the trace,
 * the watcher results, the first-click delay and per-thread stack results. It logs them and
 * uploads an event if the link type is enabled. The static flags stopped, idle, diagnosingSplit
 * and launchFinished carry state between calls.
 */
package com.alipay.mobile.common.logging.util.monitor;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.util.monitor.diagnose.MainTaskWatcher;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator;
import com.alipay.tianyan.mobilesdk.TianyanLoggingHolder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 主链路监控日志
 * 
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "lib", Product = ":android-phone-mobilesdk-logging")
public class TraceMonitor {

	/**
	 * Kept in insertion order so buildTrace can pair each split with the next; repeat names are
	 * refused in addMainSplit.
	 */
	private Map<String, Long> splitTimes = new LinkedHashMap<String, Long>();
	/**
	 * Suffix for unnamed end markers, starting at "p_end_1".
	 */
	private int endCount = 1;
	private static boolean stopped = false; // 开关
	private Map<String, DumpTask> dumpTasks = null;
	private SharedPreferences preferences;
	/**
	 * Latest split opened as a dump split; it is closed as a sub-section when the next split or an
	 * end arrives.
	 */
	private String currentSplit = null;
	/**
	 * Set only when a diagnosis starts from idle and cleared by end; later dump splits are
	 * sub-sections of it.
	 */
	private static String diagnosingSplit;
	private static boolean launchFinished;

	// 主链路类型：首次登录到首页
	public static int LINK_TYPE_FIRST_LOGIN_HOMEPAGE = 1;
	// 主链路类型：退出到首页
	public static int LINK_TYPE_LOGOUT_HOMEPAGE = 2;
	// 主链路类型：覆盖安装到首页
	public static int LINK_TYPE_OVERLAY_INSTALL_HOMEPAGE = 3;
	// 主链路类型：冷启动（非首次）
	public static int LINK_TYPE_CLOD_START_NOT_FIRST = 4;

	/**
	 * A single callback for the instance, so per-thread results pile up across diagnoses until
	 * commit reads them.
	 */
	private TianyanLoggingDelegator.ITaskDiagnosisCallback diagnosisCallback = new TaskDiagnosisResultCallback();

	/**
	 * 单例
	 */
	private static TraceMonitor instance = new TraceMonitor();

	// 当前没有正在进行的诊断
	private static boolean idle = true;

	/**
	 * 获取实例
	 */
	public static TraceMonitor getMonitor() {
		return instance;
	}

	/**
	 * 添加主线程的系统标识
	 */
	public void addMainSplit(final String splitName) {
		// Records only the first non-empty occurrence of a name on a thread named "main".
		if (!stopped && !TextUtils.isEmpty(splitName) && "main".equalsIgnoreCase(Thread.currentThread().getName())
				&& !splitTimes.containsKey(splitName)) {
			long type = SystemClock.elapsedRealtime();
			splitTimes.put(splitName, type);
			if (currentSplit != null) {
				// An earlier dump split still open is ended as a watcher sub-section, but only
				// while a diagnosis runs and only if that split traces the main thread.
				if (!idle && dumpTasks.get(currentSplit).mainThreadTask) {
					// 上一个监控的片段还没被结束调用，所以主动结束之。
					MainTaskWatcher.getInstance().endSubSection(currentSplit);
				}
				currentSplit = null;
			}
			if (isDumpSplit(splitName)) {
				DumpTask dumpTask = dumpTasks.get(splitName);
				// When idle, this split starts a full diagnosis, with each side enabled by its
				// DumpTask flag; even with both flags false it becomes diagnosingSplit. When a
				// diagnosis is already running, the split only opens a main-thread sub-section.
				if (idle) {
					if (dumpTask.mainThreadTask) {
						MainTaskWatcher.getInstance().start(splitName);
					}
					if (dumpTask.subThreadTask) {
						TianyanLoggingDelegator.ITaskDiagnosis taskDiagnosis = TianyanLoggingHolder.getInstance().getTaskDiagnosis();
						if (taskDiagnosis != null) {
							taskDiagnosis.start(splitName);
						}
					}
					//记录当前正在诊断的片段
					diagnosingSplit = splitName;
					idle = false;
				} else {
					if (dumpTask.mainThreadTask) {
						MainTaskWatcher.getInstance().startSubSection(splitName);
					}
				}
				// Set for every dump split, whether it started a diagnosis or a sub-section.
				currentSplit = splitName;
			}
		}
	}

	public void end() {
		// With no app id, end records a numbered "p_end_N" marker.
		end(null);
	}

	public void end(String appId) {
		if (!stopped) {
			long type = SystemClock.elapsedRealtime();
			// With an appId, the id itself is the key. Because put replaces the value, a repeated
			// appId updates its time but keeps its original place in the trace order.
			if (TextUtils.isEmpty(appId)) {
				splitTimes.put("p_end_" + endCount, type);
				endCount++;
			} else {
				splitTimes.put(appId, type);
			}

			// end does not look at idle: it closes the open sub-section and then the whole
			// diagnosis. One call therefore finishes everything opened since the diagnosis began.
			if (currentSplit != null) {
				if (dumpTasks.get(currentSplit).mainThreadTask) {
					MainTaskWatcher.getInstance().endSubSection(currentSplit);
				}
				currentSplit = null;
			}
			
			if (!TextUtils.isEmpty(diagnosingSplit)) {
				DumpTask dumpTask = dumpTasks.get(diagnosingSplit);
				if (dumpTask.mainThreadTask) {
					MainTaskWatcher.getInstance().stop(diagnosingSplit);
				}
				// Sub-thread stack results come back through diagnosisCallback and are read in
				// commit.
				if (dumpTask.subThreadTask) {
					TianyanLoggingDelegator.ITaskDiagnosis taskDiagnosis = TianyanLoggingHolder.getInstance().getTaskDiagnosis();
					if (taskDiagnosis != null) {
						taskDiagnosis.end(diagnosingSplit, diagnosisCallback);
					}
				}
				// Back to idle, so the next dump split starts a fresh diagnosis.
				idle = true;
				diagnosingSplit = null;
			}
		}
	}

	/**
	 * 停止监控，不允许再执行addMainSplit()操作
	 */
	public void stop() {
		stopped = true;
	}

	public void commit(int linkType) {
		if (!stopped) {
			// Set before anything else, so a commit runs once and later addMainSplit, end and
			// commit calls do nothing.
			stopped = true;
			String trace = buildTrace();

			Map<String, String> allResults = MainTaskWatcher.getInstance().getAllResults();
			// The watcher is shut down even when the trace turns out to be empty and nothing is
			// logged.
			MainTaskWatcher.getInstance().shutdown();

			if (TextUtils.isEmpty(trace)) {
				LoggerFactory.getTraceLogger().info("TraceMonitor", "trace is null");
			} else {
				// A diagnosis never closed by end has its sub-thread part ended here, before
				// diagnosisCallback's results are read below.
				if (!TextUtils.isEmpty(diagnosingSplit) && dumpTasks.get(diagnosingSplit).subThreadTask) {
					TianyanLoggingDelegator.ITaskDiagnosis taskDiagnosis = TianyanLoggingHolder.getInstance().getTaskDiagnosis();
					if (taskDiagnosis != null) {
						taskDiagnosis.end(diagnosingSplit, diagnosisCallback);
					}
				}
				String taskResult = null;
				String taskTimeDistribute = null;
				if (allResults != null) {
					taskResult = allResults.get("MainTaskResult");
					taskTimeDistribute = allResults.get("MainTaskTimeDistribution");
				}

				Map<String, String> extParam = new HashMap<String, String>();

				if (!TextUtils.isEmpty(taskTimeDistribute)) {
					extParam.put("MainTaskTimeDistribution", taskTimeDistribute);
				}

				// 获取首次点击启动耗时
				long[] firstClickDelay = MainTaskWatcher.getInstance().getFirstClickDelay();
				// Reported only when there are two values and neither is -1; for example {120,
				// 340} becomes "120|340".
				if (firstClickDelay != null && firstClickDelay.length == 2 && firstClickDelay[0] != -1
						&& firstClickDelay[1] != -1) {
					extParam.put("FirstClickDelay", new StringBuilder().append(firstClickDelay[0])
							.append("|").append(firstClickDelay[1]).toString());
				}

				// 处理链路诊断结果
				Map<String, String> diagnosisResult = diagnosisCallback.getResult();
				// Each pair with a non-empty thread and stack becomes "thread#stack", joined by
				// '|' with the trailing '|' removed. For example {A=x, B=y} gives "A#x|B#y" in the
				// map's iteration order. The jiffy scale is added whenever any results exist.
				if (diagnosisResult != null && !diagnosisResult.isEmpty()) {
					StringBuilder builder = new StringBuilder();
					Iterator<Map.Entry<String, String>> results = diagnosisResult.entrySet().iterator();
					String key;
					String value;
					while (results.hasNext()) {
						Map.Entry<String, String> aResult = results.next();
						key = aResult.getKey();
						value = aResult.getValue();
						if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
							builder.append(key).append('#').append(value).append("|");
						}
					}
					String result = builder.toString();
					if (!TextUtils.isEmpty(result)) {
						if (result.endsWith("|")) {
							result = result.substring(0, result.length() - 1);
						}
						extParam.put("taskDiagnosis", result);
					}
					TianyanLoggingDelegator.ITaskDiagnosis taskDiagnosis = TianyanLoggingHolder.getInstance().getTaskDiagnosis();
					if (taskDiagnosis != null) {
						extParam.put("jiffyToMillis", String.valueOf(taskDiagnosis.getJiffyToMillisScale()));
					}
				}

				// 打印到日志
				LoggerFactory.getTraceLogger().info(
						"TraceMonitor",
						new StringBuilder().append("linkType~").append(linkType).append(" dumpAllTrace~").append(trace)
								.append(" taskResult~").append(taskResult).append(" taskTimeDistribute~")
								.append(taskTimeDistribute).append(" firstClickDelay~")
								.append(Arrays.toString(firstClickDelay)).toString());

				// 如果需要上传
				if (isLinkTypeEnabled(linkType)) {
					// Sent only for link types listed in preferences: param1 is the trace, param2
					// the main-task result if present, and param3 the link type.
					Behavor behavor = new Behavor();
					behavor.setBehaviourPro("Push");
					behavor.setSeedID("MainTraceMonitor");
					behavor.setParam1(trace);
					if (!TextUtils.isEmpty(taskResult)) {
						behavor.setParam2(taskResult);
					}
					behavor.setParam3(String.valueOf(linkType));
					if (extParam.size() > 0) {
						behavor.setExtParam(extParam);
					}

					LoggerFactory.getBehavorLogger().event(null, behavor);
				}
			}
		}
	}

	/**
	 * Same pairing as TraceLogger: each split gets the time until the next one, e.g.
	 * "login:3000#222:1111#", and the last entry is dropped.
	 */
	private String buildTrace() {
		String trace = null;
		if (splitTimes.size() <= 0) {
			return trace;
		}
		try {
			StringBuffer traceBuffer = new StringBuffer();
			Iterator<Map.Entry<String, Long>> iter = splitTimes.entrySet().iterator();
			String preKey = null;
			long preTime = 0;
			while (iter.hasNext()) {
				Map.Entry<String, Long> entry = iter.next();
				String curKey = entry.getKey();
				long curTime = entry.getValue();
				if (preKey == null) {
					preKey = curKey;
					preTime = curTime;
				} else {
					long value = curTime - preTime;
					traceBuffer.append(preKey).append(":").append(value).append("#");
					preKey = curKey;
					preTime = curTime;
				}
			}
			trace = traceBuffer.toString();
		} catch (Throwable e) {
		}
		return trace;
	}

	/**
	 * A value such as "1,4" enables link types 1 and 4. Matching is exact string comparison, so
	 * spaces around entries prevent a match.
	 */
	private boolean isLinkTypeEnabled(int linkType) {
		String content = getDefaultSharedPreference().getString("TraceMonitorLinkType", null);
		if (!TextUtils.isEmpty(content)) {
			String[] types = content.split(",");
			int size = types.length;
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					if (String.valueOf(linkType).equals(types[i])) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The preference is read on first use and read again on each call for as long as it stays
	 * empty.
	 */
	private boolean isDumpSplit(String splitName) {
		if (dumpTasks == null) {
			updateDumpTask();
		}
		if (dumpTasks == null) {
			return false;
		} else {
			return dumpTasks.containsKey(splitName);
		}
	}

	public void updateDumpTask() {
		// Entries look like "name:main:sub"; "login:1:0,home" makes login trace the main thread
		// only. An entry without exactly three parts, like "home", gets both flags false but still
		// counts as a dump split.
		String exp_trace_period = getDefaultSharedPreference().getString("ExpTraceDiagnosePeriod", null);
		if (!TextUtils.isEmpty(exp_trace_period)) {
			if (dumpTasks == null) {
				dumpTasks = new HashMap<String, DumpTask>();
			}
			DumpTask dumpTask;
			String section;
			boolean traceMainThreadTask;
			boolean traceSubThreadTask;
			String[] ss = exp_trace_period.split(",");
			for (String s : ss) {
				String[] split = s.split(":");
				section = split[0];
				traceMainThreadTask = false;
				traceSubThreadTask = false;
				if (split.length == 3) {
					traceMainThreadTask = "1".equals(split[1]);
					traceSubThreadTask = "1".equals(split[2]);
				}
				dumpTask = new DumpTask(traceMainThreadTask, traceSubThreadTask);
				dumpTasks.put(section, dumpTask);
			}
		}
	}

	/**
	 * Cached after the first call; this requires LoggerFactory's log context to be set.
	 */
	public SharedPreferences getDefaultSharedPreference() {
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(LoggerFactory.getLogContext()
					.getApplicationContext());
		}
		return preferences;
	}

	/**
	 * Static and set only here; the shown code never resets it.
	 */
	public void recordLaunchFinish(){
		launchFinished = true;
	}
	
	public boolean isLaunchFinish(){
		return launchFinished;
	}
	
	// ---------------classes---------------- //

	@MpaasClassInfo(ExportJarName = "unknown", Level = "lib", Product = ":android-phone-mobilesdk-logging")
	private static class DumpTask {
		/**
		 * True when "1" was configured for main-thread tracing through MainTaskWatcher;
		 * subThreadTask does the same for ITaskDiagnosis.
		 */
		boolean mainThreadTask;
		boolean subThreadTask;

		public DumpTask(boolean mainThreadTask, boolean subThreadTask) {
			this.mainThreadTask = mainThreadTask;
			this.subThreadTask = subThreadTask;
		}
	}

	@MpaasClassInfo(ExportJarName = "unknown", Level = "lib", Product = ":android-phone-mobilesdk-logging")
	private class TaskDiagnosisResultCallback implements TianyanLoggingDelegator.ITaskDiagnosisCallback {
		private Map<String, String> results;

		@Override
		public void onCallback(String threadName, String stackInfo) {
			// The map is created with double-checked locking on the first callback, even when that
			// callback's input is empty. Until then getResult returns null, which commit treats as
			// no results.
			if (results == null) {
				synchronized (this) {
					if (results == null) {
						results = new ConcurrentHashMap<String, String>();
					}
				}
			}
			if (TextUtils.isEmpty(threadName) || TextUtils.isEmpty(stackInfo)) {
				return;
			}
			results.put(threadName, stackInfo);
		}

		@Override
		public Map<String, String> getResult() {
			// Returns the live map, so commit iterates the same object the callbacks write to.
			return results;
		}
	}

	// ------------------------------------ //
	/**
	 * just for test
	 */
	public static void main(String args[]) {
		// Sample run: three splits about 3000 ms and 1111 ms apart, then an end and a commit for
		// link type 1.
		getMonitor().addMainSplit("login");
		try {
			Thread.sleep(3000);
		} catch (Throwable e) {
		}
		getMonitor().addMainSplit("222");
		try {
			Thread.sleep(1111);
		} catch (Throwable e) {
		}
		getMonitor().addMainSplit("333");
		getMonitor().end();
		getMonitor().commit(LINK_TYPE_FIRST_LOGIN_HOMEPAGE);
	}
}
