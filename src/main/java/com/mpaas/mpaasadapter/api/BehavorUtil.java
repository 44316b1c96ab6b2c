/*
 * Builds a Behavor from the given fields and optional extra parameters, then sends it to the
 * behavior logger as an "event"; any throwable is caught and written to the trace logger. getMap
 * turns alternating key/value arguments into a HashMap in the shape event expects for its extra
 * parameters.
 */
package com.mpaas.mpaasadapter.api;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class BehavorUtil {
	private static String logTag = "BehavorUtil";

	public static void event(int logLevel, String behavorPoint, String seedId, String userCaseId,
							 String param1, String param2, String param3,Map<String, String> extParams) {
		try {
			Behavor mPaaSBehavor = new Behavor();

			// A negative level, such as the -1 passed by the short overload, keeps the Behavor's
			// own default level.
			if(logLevel >= 0){
				mPaaSBehavor.setLoggerLevel(logLevel);
			}
			mPaaSBehavor.setBehaviourPro(behavorPoint);
			mPaaSBehavor.setSeedID(seedId);
			mPaaSBehavor.setUserCaseID(userCaseId);
			mPaaSBehavor.setParam1(param1);
			mPaaSBehavor.setParam2(param2);
			mPaaSBehavor.setParam3(param3);

			if (extParams != null) {
				Set<Entry<String, String>> entrySet = extParams.entrySet();
				for(Entry<String, String> entry : entrySet){
					// Skips null entries; a null key or value inside a non-null entry is still
					// passed on.
					if(entry != null) {
						mPaaSBehavor.addExtParam(entry.getKey(), entry.getValue());
					}
				}
			}
			LoggerFactory.getBehavorLogger().event("event", mPaaSBehavor);
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(logTag,e);
		}
	}

	public static void event(String behavorPoint, String seedId, String userCaseId, Map<String, String> extParams) {
		event(-1, behavorPoint, seedId, userCaseId, null, null, null, extParams);
	}



	/**
	 * Even indexes are keys and odd indexes are values, so ("a","1","b") gives {a=1}; a trailing
	 * key with no value is dropped and a repeated key keeps its last value. Returns null for a
	 * null array or on any throwable.
	 */
	public static HashMap<String, String> getMap(String... paramArgs) {
		try {
			if (paramArgs == null) {
				return null;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			String key = "";
			for (int i = 0; i < paramArgs.length; i++) {
				if (i % 2 == 0) {
					key = paramArgs[i];
				} else {
					String value = paramArgs[i];
					map.put(key, value);
				}
			}

			return map;
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(logTag,e);
			return null;
		}
	}

}
