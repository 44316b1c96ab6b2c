/*
 * Forwards logging calls to LogUtil2.info. logInfo and logError both take that same call and pass
 * the tag and message unchanged.
 */
package com.pritatia.iafc.common.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * 日志工具类
 */
public final class LogUtils {
	
	private static DateFormat yyyyMMddFormat = new SimpleDateFormat("yyyyMMdd");

	public static void logInfo(String tag, String msg) {
		com.pritatia.iafc.commonx.util.LogUtil2.info(tag, msg);
	}

	public static void logError(String tag, String msg) {
		com.pritatia.iafc.commonx.util.LogUtil2.info(tag, msg);
	}
}
