/*
 * Holds monitor wake-up broadcasts until the process has run for at least 30 seconds, then relays
 * them to ClientMonitorService. onReceive measures the time since process launch. A late broadcast
 * is handled at once, and an early one schedules a single delayed run on the main looper, with the
 * static wakeupScheduled flag dropping further early broadcasts. handleWakeupIntent either
 * forwards a command broadcast's extras or starts four fixed service actions.
 */
package com.alipay.mobile.logmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.api.MonitorFactory;
import com.alipay.mobile.monitor.util.MonitorUtils;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;
import com.alipay.tianyan.mobilesdk.coco.OreoServiceUnlimited;

public class ClientMonitorWakeupReceiver extends BroadcastReceiver {

	/**
	 * Set when the first early broadcast posts its delayed run and never reset in this class, so
	 * every later broadcast arriving inside the 30-second window is ignored rather than queued.
	 */
	private static boolean wakeupScheduled = false;
	
	@Override
	public void onReceive(final Context context, final Intent intent) {

		if (intent == null) {
			return;
		}
		
		LoggerFactory.getTraceLogger().info("ClientMonitorWakeupReceiver", "onReceive: " + intent);

		long currentProcessNaturalLaunchTime = MonitorFactory.getTimestampInfo().getProcessCurrentLaunchNaturalTime();
		// Example: launched at 10,000 ms and received at 22,000 ms gives deltaTime 12,000, which
		// is below 30,000, so handling is delayed by 18,000 ms.
		long deltaTime = System.currentTimeMillis() - currentProcessNaturalLaunchTime;
		final long DELAY_DELTA = 30 * 1000L;
		if (deltaTime >= DELAY_DELTA) {
			handleWakeupIntent(context, intent);
		} else {
			if (!wakeupScheduled) {
				wakeupScheduled = true;
				long delay = DELAY_DELTA - deltaTime;
				// The delay exceeds 30 seconds only when deltaTime is negative, for example when
				// the clock moved back after launch, so the wait is capped at 30 seconds.
				if (delay > DELAY_DELTA) {
					delay = DELAY_DELTA;
				}
				// The delayed run catches and logs every Throwable itself, because an exception
				// thrown later on the main looper is outside onReceive's control.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						try{
							handleWakeupIntent(context, intent);
						}catch (Throwable e) {
							LoggerFactory.getTraceLogger().error("ClientMonitorWakeupReceiver", e.toString());
						}
					}
				}, delay);
			} else {
				return;
			}
		}

	}
	
	private static void handleWakeupIntent(final Context context, final Intent intent) {
		// The command action is also package-scoped; a matching broadcast is relayed to the
		// service with its own extras and returns before the generic starts below.
		String js = context.getPackageName() + ".monitor.command";

		String action = intent.getAction();
		TianyanLoggingStatus.acceptTimeTicksMadly();
		if (js.equals(action)) {
			// Without this check the getExtras().getBoolean call below would throw on a broadcast
			// that has no extras.
			if (intent.getExtras() == null) {
				LoggerFactory.getTraceLogger().error("ClientMonitorWakeupReceiver", "action == " + action + ", but extras == null");
				return;
			}
			try {
				Intent startServiceIntent = new Intent(context, ClientMonitorService.class);
				// The broadcast's "action" extra chooses which service operation runs, and a
				// missing extra gives a null action.
				startServiceIntent.setAction(intent.getStringExtra("action"));
				startServiceIntent.putExtra("filePath", intent.getStringExtra("filePath"));
				startServiceIntent.putExtra("callStack", intent.getStringExtra("callStack"));
				startServiceIntent.putExtra("isBoot", intent.getExtras().getBoolean("isBoot"));
				try{
					startServiceIntent.setPackage(context.getPackageName());
				}catch (Throwable t){
					LoggerFactory.getTraceLogger().error("ClientMonitorWakeupReceiver", t.toString());
				}
				OreoServiceUnlimited.startService(context, startServiceIntent);
			}catch (Throwable t){
				LoggerFactory.getTraceLogger().error("ClientMonitorWakeupReceiver", "OreoStartService error, intent: " + intent + ", error: " + t);
			}
			return;
		}
		
		// The status string only feeds the log line and does not change which services start.
		String backgroundStatus = MonitorUtils.getBackgroundStatus("1", "0", "-");
		StringBuilder sb = new StringBuilder();
		sb.append("onReceive");
		sb.append(", backgroundStatus: ").append(backgroundStatus);
		sb.append(", intent: ").append(intent);
		LoggerFactory.getTraceLogger().info("ClientMonitorWakeupReceiver", sb.toString());
		
		boolean autoWakeup = intent.getBooleanExtra("autoWakeup", false);
		if (autoWakeup) { 
			MonitorFactory.getMonitorContext().autoWakeupReceiver();
		}
		
		// Each of the four starts below sets the package and starts inside its own try, so one
		// failure is logged and the rest still run. Only the first uses
		// OreoServiceUnlimited.startService; the others call context.startService directly.
		Intent startServiceIntent;

		startServiceIntent = new Intent(context, ClientMonitorService.class);
		startServiceIntent.setAction(context.getPackageName() + ".monitor.action.MONITOR_TRAFICPOWER");
		try{
			startServiceIntent.setPackage(context.getPackageName());
		}catch (Throwable t){
			LoggerFactory.getTraceLogger().error("ClientMonitorWakeupReceiver", t.toString());
		}
		try{
			OreoServiceUnlimited.startService(context, startServiceIntent);
		}catch (Throwable t){
			LoggerFactory.getTraceLogger().error("ClientMonitorWakeupReceiver", "OreoStartService error, intent: " + intent + ", error: " + t);
		}

		startServiceIntent = new Intent(context, ClientMonitorService.class);
		startServiceIntent.setAction(context.getPackageName() + ".monitor.action.sync.mdaplog");
		try{
			startServiceIntent.setPackage(context.getPackageName());
		}catch (Throwable t){
			LoggerFactory.getTraceLogger().error("ClientMonitorWakeupReceiver", t.toString());
		}
		try{
			context.startService(startServiceIntent);
		}catch (Throwable t){
			LoggerFactory.getTraceLogger().error("ClientMonitorWakeupReceiver", "startService error, intent: " + intent + ", error: " + t);
		}

		startServiceIntent = new Intent(context, ClientMonitorService.class);
		startServiceIntent.setAction(context.getPackageName() + ".monitor.action.power.degrade");
		try{
			startServiceIntent.setPackage(context.getPackageName());
		}catch (Throwable t){
			LoggerFactory.getTraceLogger().error("ClientMonitorWakeupReceiver", t.toString());
		}
		try{
			context.startService(startServiceIntent);
		}catch (Throwable t){
			LoggerFactory.getTraceLogger().error("ClientMonitorWakeupReceiver", "startService error, intent: " + intent + ", error: " + t);
		}

		startServiceIntent = new Intent(context, ClientMonitorService.class);
		startServiceIntent.setAction(context.getPackageName() + ".monitor.action.TIME_TO_COUNT_STEP");
		try{
			startServiceIntent.setPackage(context.getPackageName());
		}catch (Throwable t){
			LoggerFactory.getTraceLogger().error("ClientMonitorWakeupReceiver", t.toString());
		}
		try{
			context.startService(startServiceIntent);
		}catch (Throwable t){
			LoggerFactory.getTraceLogger().error("ClientMonitorWakeupReceiver", "startService error, intent: " + intent + ", error: " + t);
		}
	}
}
