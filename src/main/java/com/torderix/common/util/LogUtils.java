/*
 * Sends debug and warning text to Logcat under one tag, but only while the private enabled flag,
 * which starts false, is set.
 */
package com.torderix.common.util;

import android.util.Log;

/**
 * 调试日志工具
 */
public final class LogUtils {
	
	private static boolean enabled = false;
	
	public static void debug(String info){
		if(enabled){
			Log.d("BwtRideSdk", info);
		}
	}
	
	public static void warn(String info){
		if(enabled){
			Log.w("BwtRideSdk", info);
		}
	}
}
