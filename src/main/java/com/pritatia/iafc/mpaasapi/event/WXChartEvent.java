/*
 * Payload-free EventBus event that PushMsgService posts for type 05 pushes, together with
 * NewMessageEvent.
 */
package com.pritatia.iafc.mpaasapi.event;

public class WXChartEvent {
}
