/*
 * Static helpers that read a manifest meta-data value as a string, render a throwable's stack
 * trace as text, and make sure the log context has a device id. waitForDeviceId falls back to
 * DeviceInfo when the log context has no id. If that throws, it reports the stack trace as a
 * behavior event through BehavorUtil and flushes and uploads the "mpaas" log category.
 */
package com.mpaas.mpaasadapter.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class MPUtil {
	private static String logTag = "MPUtil";

	/**
	 * 获取AndroidManifest中的meta-data值<br/>
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getMetaData(Context context, String key) {
		String meta = null;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			// A missing meta-data bundle and a missing key both give null; non-string values go
			// through toString, so an integer 5 gives "5".
			Object value = bundle == null ? null : bundle.get(key);
			meta = value == null ? null : value.toString();
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return meta;
	}
	
	/**
	 * 获取对应异常的堆栈信息
	 * @param ex
	 * @return
	 *
	 */
	public static String getStackTrace(Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			try {
				// Printed into the StringWriter through the PrintWriter; the return value is taken
				// before finally closes the writer.
				ex.printStackTrace(pw);
				return sw.toString();
			} catch (Throwable e) {
				LoggerFactory.getTraceLogger().error("ExceptionUtil", e);
			} finally {
				pw.close();
			}
			// Reached only when printing failed, and falls back to the throwable's own toString; a
			// null ex fails again here and the outer catch returns null.
			return ex.toString();
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error("ExceptionUtil", e);
			return null;
		}
	}
	
	/**
	 * 等待DeviceId,
	 */
	public static void waitForDeviceId() {
		try {
			String deviceId = LoggerFactory.getLogContext().getDeviceId();
			// Catches an empty id as well as null.
			if (TextUtils.isEmpty(deviceId)) {
				LoggerFactory.getTraceLogger().info(logTag, "LoggerFactory.getLogContext().getDeviceId() == null");
				DeviceInfo quinoxDeviceInfo = DeviceInfo.createInstance(
						LauncherApplicationAgent.getInstance().getApplicationContext());

				deviceId = quinoxDeviceInfo.getmDid();
				// Stores the DeviceInfo id in the log context, so later calls skip this lookup
				// once it is non-empty.
				LoggerFactory.getLogContext().setDeviceId(deviceId);
			}
		} catch (Throwable e) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ex", getStackTrace(e));
				// Logs the failure with point "mpaas", seed "deviceID" and case "fail", with the
				// stack trace in extra param "ex", then flushes and uploads the "mpaas" category.
				BehavorUtil.event("mpaas", "deviceID", "fail", map);
				LoggerFactory.getLogContext().flush("mpaas", false);
				LoggerFactory.getLogContext().uploadAfterSync("mpaas");
			} catch (Throwable th) {
				LoggerFactory.getTraceLogger().error(logTag, th);
			}
			LoggerFactory.getTraceLogger().error(logTag, e);
		}
	}
	
}
