/*
 * Turns an event code string into the matching Trigger subclass. It then stamps the trigger with
 * that code and a track label for logging.
 */
package com.alipay.pushsdk.push.trigger;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.push.PushManager;

/**
 * 产生触发器的工厂类
 */
@MpaasClassInfo(ExportJarName = "unknown", Level="product", Product=":android-phone-rome-pushsdk")
public final class TriggerFactory {

	public TriggerFactory() {
	}

	/**
	 * Codes 0 to 2 map to ServiceTrigger, 10 to UserTrigger, 11, 12, 13, 15 and 17 to
	 * SystemTrigger, and 14 and 18 to NetworkTrigger. A null event or any other code, such as 3 or
	 * 16, returns null, so callers must check before calling execute().
	 */
	public static Trigger create(PushManager pushManager, String event, String track) {
		Trigger trigger = null;
		if (event != null) {
			if (event.equalsIgnoreCase("0") || event.equalsIgnoreCase("1") || event.equalsIgnoreCase("2")) {
				trigger = new ServiceTrigger(pushManager);
			} else if (event.equalsIgnoreCase("10")) {
				trigger = new UserTrigger(pushManager);
			} else if (event.equalsIgnoreCase("11") || event.equalsIgnoreCase("12") ||
					event.equalsIgnoreCase("13") || event.equalsIgnoreCase("17") ||
					event.equalsIgnoreCase("15")) {
				trigger = new SystemTrigger(pushManager);
			} else if (event.equalsIgnoreCase("14") || event.equalsIgnoreCase("18")) {
				trigger = new NetworkTrigger(pushManager);
			}
		}
		// Code and track are set only after construction, so subclass constructors cannot see
		// them.
		if (trigger != null) {
			trigger.setTriggerCode(event);
			trigger.track = track;
		}
		return trigger;
	}
}
