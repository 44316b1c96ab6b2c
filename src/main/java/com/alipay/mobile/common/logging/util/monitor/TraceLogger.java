/*
 * Records named timing points reached on the thread named "main", each stamped with
 * elapsedRealtime, and turns the gaps between consecutive points into one string that can be
 * uploaded as a behaviour event. Callers use the single instance from getLogger: addMainSplit
 * marks points, end appends numbered end markers, and commit builds the trace and sends it. The
 * static stopped flag, once set by stop, makes every later call do nothing. Both the upload switch
 * and the dump split names are read from the app's default SharedPreferences.
 */
package com.alipay.mobile.common.logging.util.monitor;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 问题诊断日志
 *
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "lib", Product = ":android-phone-mobilesdk-logging")
public class TraceLogger {
	
	/**
	 * Kept in insertion order so buildTrace can pair each point with the next one; addMainSplit
	 * skips names already present, so a name keeps its first timestamp.
	 */
	private Map<String, Long>	splitTimes	= new LinkedHashMap<String, Long>();
	/**
	 * Suffix for the next end marker: the first is "p_end_1", and it rises after each end so
	 * marker keys never collide.
	 */
	private int					endCount	= 1;
	private static boolean stopped = false;	//开关
	private Map<String, Boolean> dumpSplits = null;
	/**
	 * Holds the latest split only when that name is in the dump list; every new split clears it
	 * first.
	 */
	private String activeDumpSplit = null;
	private SharedPreferences preferences;
	
	/**
	 * 单例
	 */
	private static TraceLogger	instance	= new TraceLogger();

	/**
	 * 获取实例
	 */
	public static TraceLogger getLogger() {
		return instance;
	}
	
	
	/**
	 * 添加主线程的系统标识
	 */
	public void addMainSplit(final String splitName) {
		// Only the first arrival of a non-empty name on a thread called "main" is recorded; calls
		// from other threads and repeated names are ignored.
		if (!stopped && !TextUtils.isEmpty(splitName) && "main".equalsIgnoreCase(Thread.currentThread().getName())
				&& !splitTimes.containsKey(splitName)) {
			long type = SystemClock.elapsedRealtime();
			splitTimes.put(splitName, type);
			if (activeDumpSplit != null) {
				activeDumpSplit = null;
			}
			// isDumpSplit loads the configured names the first time it is needed.
			if (isDumpSplit(splitName)) {
				activeDumpSplit = splitName;
			}
		}
	}
	
	public void end() {
		if (!stopped) {
			long type = SystemClock.elapsedRealtime();
			splitTimes.put("p_end_" + endCount, type);
			endCount++;
		}
	}
	
	/**
	 * 停止监控，不允许再执行addMainSplit()操作
	 */
	public void stop(){
		stopped = true;
	}

	/**
	 * commit does not set stopped, so it can run more than once; it sends only when the preference
	 * is exactly "yes".
	 */
	public void commit(){
		if (!stopped) {
			String trace = buildTrace();
			if (isUploadEnabled()) {
				Behavor behavor = new Behavor();
				behavor.setBehaviourPro("Push");
				behavor.setParam1(trace);
				behavor.setParam2("");
				LoggerFactory.getBehavorLogger().event(null, behavor);
			}
		}
	}

	/**
	 * Each entry is written with the time until the next entry. For example, login at 0, 222 at
	 * 3000, 333 at 4111 and p_end_1 at 4111 give "login:3000#222:1111#333:0#". The last entry has
	 * no successor and is not written.
	 */
	private String buildTrace() {
		String trace = null;
		// With no points recorded the result is null, not an empty string.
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
	
	private boolean isUploadEnabled(){
		String isUpload = getDefaultSharedPreference().getString("isUploadExpTraceLog", null);
		return "yes".equals(isUpload);
	}
	
	private boolean isDumpSplit(String splitName){
		if (dumpSplits == null) {
			updateDumpTask();
		}
		return dumpSplits != null && dumpSplits.containsKey(splitName);
	}
	
	/**
	 * Splits a comma list such as "login,home" into keys and only adds entries, so later calls
	 * merge with earlier ones. An empty value leaves dumpSplits null, and isDumpSplit then reads
	 * the preference again on each call.
	 */
	public void updateDumpTask() {
		String exp_trace_period = getDefaultSharedPreference().getString("exp_trace_period", null);
		if (!TextUtils.isEmpty(exp_trace_period)) {
			if (dumpSplits == null) {
				dumpSplits = new HashMap<String, Boolean>();
			}
			String[] periods = exp_trace_period.split(",");
			int size = periods.length;
			for(int i=0; i<size; i++){
				dumpSplits.put(periods[i], true);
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
	
	// ------------------------------------ //
	/**
	 * just for test
	 */
	public static void main(String args[]) {
		// Sample run on the JVM's "main" thread: three splits about 3000 ms and 1111 ms apart,
		// then an end marker and a commit.
		getLogger().addMainSplit("login");
		try {
			Thread.sleep(3000);
		} catch (Throwable e) {
		}
		getLogger().addMainSplit("222");
		try {
			Thread.sleep(1111);
		} catch (Throwable e) {
		}
		getLogger().addMainSplit("333");
		getLogger().end();
		getLogger().commit();
	}
}
