/*
 * Records one release-monitoring event as a behaviour log entry, with type as the seed id, phase
 * as the use-case id and the numeric id as the first parameter. The same event is also written to
 * the trace log.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.monitor;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

/**
 * 发布行为的监控点记录
 */
public final class ReleaseMonitor {

    public static void recordEvent(final String type, final String phase, final long id) {
		final Behavor behavor = new Behavor();
		behavor.setBehaviourPro("dynamicReleaseMonitor");
		behavor.setSeedID(type);
		behavor.setUserCaseID(phase);
		behavor.setParam1(String.valueOf(id));
		LoggerFactory.getBehavorLogger().event(null, behavor);
        LoggerFactory.getTraceLogger().info("HotPatchMonitor", "record type:" + type + " phase:" + phase + " id:" + id);
	}
}
