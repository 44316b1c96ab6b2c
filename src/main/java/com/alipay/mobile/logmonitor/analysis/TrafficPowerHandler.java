/*
 * Tracks network traffic and battery events, and decides whether an outgoing request is allowed
 * under a remote degrade config. noteTrafficConsume turns each DataflowModel into a TrafficRecord
 * through buildTrafficRecord, then logs and buffers it in recordTraffic, then reports it through
 * reportDataflowIfNeeded. The buffer is shared state guarded by recordLock, and flushRecords sends
 * it to the monitor service. checkAccept rereads the degrade and ignore URLs at most every 15
 * minutes and then checks shared-preference entries keyed by host and by URL. createInstance must
 * run before getInstance, or getInstance throws.
 */
package com.alipay.mobile.logmonitor.analysis;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.phone.mobilesdk.apm.anr.ANRUtil;
import com.alipay.android.phone.mobilesdk.apm.util.NebulaUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.BatteryID;
import com.alipay.mobile.common.logging.api.monitor.BatteryModel;
import com.alipay.mobile.common.logging.api.monitor.DataflowID;
import com.alipay.mobile.common.logging.api.monitor.DataflowModel;
import com.alipay.mobile.logmonitor.analysis.traffic.OriginalMediaMonitor;
import com.alipay.mobile.logmonitor.analysis.traffic.TrafficRecord;
import com.alipay.mobile.logmonitor.analysis.traffic.WebSocketMonitor;
import com.alipay.mobile.monitor.analysis.power.TrafficConsumeInfo;
import com.alipay.mobile.monitor.util.MonitorUtils;
import com.alipay.mobile.monitor.util.NetUtils;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;
import com.alipay.tianyan.mobilesdk.coco.OreoServiceUnlimited;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

/**
 * Process-wide singleton; the context passed to the first createInstance call is the only one
 * kept, and later calls ignore their argument.
 */
public class TrafficPowerHandler {
	private static final long oneDayMillis = TimeUnit.DAYS.toMillis(1);
	/**
	 * Minimum gap between config rereads in refreshConfig.
	 */
	private static final long configRefreshInterval = TimeUnit.MINUTES.toMillis(15);
	private static TrafficPowerHandler instance = null;
	private Context context;
	private Object recordLock;
	/**
	 * Master switch from remote config; while false, checkAccept accepts every request without
	 * looking at any list.
	 */
	private boolean degradeEnabled;
	/**
	 * Pending records waiting for flushRecords; read and written only while holding recordLock.
	 */
	private ArrayList<TrafficRecord> trafficRecords;
	/**
	 * Set to the creation time, so the first config read happens only once 15 minutes have passed;
	 * until then degradeEnabled stays false.
	 */
	private long lastConfigTime;
	/**
	 * The degradeUrl fields must equal the request URL exactly, while the degradeSwUrl fields
	 * match as prefixes.
	 */
	private String degradeUrl1 = "";
	private String degradeUrl2 = "";
	private String degradeUrl3 = "";
	private String degradeSwUrl1 = "";
	private String degradeSwUrl2 = "";

	/**
	 * Same split as the degrade fields: exact ignore URLs, then prefix ignore URLs; a match
	 * exempts a request from every degrade check.
	 */
	private String ignoreUrl1 = "";
	private String ignoreUrl2 = "";
	private String ignoreUrl3 = "";
	private String ignoreSwUrl1 = "";
	private String ignoreSwUrl2 = "";

	private TrafficPowerHandler(Context context) {
		this.context = context;
		this.trafficRecords = new ArrayList();
		this.recordLock = new Object();
		this.lastConfigTime = System.currentTimeMillis();
		this.degradeEnabled = false;
	}

	public synchronized static TrafficPowerHandler createInstance(Context context) {
		if (instance == null) {
			instance = new TrafficPowerHandler(context);
		}

		return instance;
	}

	public static TrafficPowerHandler getInstance() {
		if (instance == null) {
			throw new IllegalStateException("need createInstance befor use");
		} else {
			return instance;
		}
	}

	public static void init() {
	}

	public static boolean isSupported() {
		return true;
	}

	/**
	 * Entry point for battery events: it tags the model, writes a trace line if the type warrants
	 * one, then decides on reporting; any error is logged and swallowed so callers never see it.
	 */
	public static void notePowerConsume(BatteryModel batteryModel) {
		try {
			boolean shouldRecord = prepareBatteryModel(batteryModel);
			logBatteryConsume(batteryModel, shouldRecord);
			reportBatteryIfNeeded(batteryModel);
		} catch (Throwable t) {
			LoggerFactory.getTraceLogger().error("TrafficPowerHandler", "notePowerConsume", t);
		}

	}

	/**
	 * Returns false for STATISTIC, SAMPLE_STATS and SEND_BROADCAST so those types produce no trace
	 * line; it also copies the stored appID into the params as a side effect.
	 */
	private static boolean prepareBatteryModel(BatteryModel batteryModel) {
		boolean shouldRecord = true;
		if (batteryModel.type == BatteryID.STATISTIC) {
			shouldRecord = false;
		} else if (batteryModel.type == BatteryID.SAMPLE_STATS) {
			shouldRecord = false;
		} else if (batteryModel.type == BatteryID.SEND_BROADCAST) {
			shouldRecord = false;
		}

		String appId = LoggerFactory.getLogContext().getStorageParam("appID");
		if (!TextUtils.isEmpty(appId)) {
			batteryModel.putParam("current_appid", appId);
		}

		return shouldRecord;
	}

	private static void logBatteryConsume(BatteryModel batteryModel, boolean shouldRecord) {
		if (shouldRecord) {
			String backgroundStatus = MonitorUtils.getBackgroundStatus("1", "0", ", ");
			String paramsValue = MonitorUtils.serializeMap(batteryModel.params, ", ", "=");
			StringBuilder message = new StringBuilder("notePowerConsume");
			message.append(", ").append(backgroundStatus);
			message.append(", ").append(batteryModel.type);
			message.append(", time=").append(batteryModel.time);
			message.append(", power=").append(batteryModel.power);
			message.append(", bundle=").append(batteryModel.bundle);
			message.append(", diagnose=").append(batteryModel.diagnose);
			message.append(", ").append(paramsValue);
			LoggerFactory.getTraceLogger().info("TrafficPowerHandler", message.toString());
		}

	}

	/**
	 * SEND_BROADCAST is never reported; a LOCATION event is skipped only outside strict background
	 * when it was a one-shot request with GPS flagged as F.
	 */
	private static void reportBatteryIfNeeded(BatteryModel batteryModel) {
		boolean shouldReport = true;
		if (batteryModel.type == BatteryID.LOCATION) {
			if (!TianyanLoggingStatus.isStrictBackground()) {
				String lbsMode = batteryModel.getParam("mode");
				String useGps = batteryModel.getParam("gpsEnable");
				if ("once".equals(lbsMode) && "F".equals(useGps)) {
					shouldReport = false;
				}
			}
		} else if (batteryModel.type == BatteryID.SEND_BROADCAST) {
			shouldReport = false;
		}

		if (shouldReport) {
			batteryModel.report();
		}

	}

	/**
	 * Push, sync and nbnet traffic is checked under fixed pseudo-host keys; every other type falls
	 * back to acceptUrl, where the host comes from the URL itself.
	 */
	public final boolean acceptTraffic(DataflowID type, String url) {
		return type == DataflowID.HTTPCLIENT_NBNET ? this.checkAccept("__host_nbnet__", url) : (type == DataflowID.AMNET_PUSH ? this.checkAccept("__host_push__", url) : (type == DataflowID.AMNET_SYNC ? this.checkAccept("__host_sync__", url) : this.acceptUrl(url)));
	}

	/**
	 * An empty host makes checkAccept derive the host from the URL.
	 */
	public final boolean acceptUrl(String url) {
		return this.checkAccept("", url);
	}

	// Decides whether a request may go out, based on the remote degrade config and the stored per-host/per-url degrade entries.
	private boolean checkAccept(String host, String url) {
		// Starts as true, so a failure before any rule sets it keeps the request allowed; the
		// failure is still reported through warnDegrade.
		boolean accepted = true;
		try {
			this.refreshConfig();
			if (this.degradeEnabled) {
				// With degrade on, an empty URL is refused outright; this also means the
				// empty-string exact matches below can never fire.
				if (TextUtils.isEmpty(url)) {
					accepted = false;
				} else if (!url.equals(this.ignoreUrl1) && !url.equals(this.ignoreUrl2) && !url.equals(this.ignoreUrl3) && !(!TextUtils.isEmpty(this.ignoreSwUrl1) && url.startsWith(this.ignoreSwUrl1)) && !(!TextUtils.isEmpty(this.ignoreSwUrl2) && url.startsWith(this.ignoreSwUrl2))) {
					// Config degrade lists apply only in strict background; in other states the
					// request goes on to the stored host and URL checks.
					if (TianyanLoggingStatus.isStrictBackground() && (url.equals(this.degradeUrl1) || url.equals(this.degradeUrl2) || url.equals(this.degradeUrl3) || (!TextUtils.isEmpty(this.degradeSwUrl1) && url.startsWith(this.degradeSwUrl1)) || (!TextUtils.isEmpty(this.degradeSwUrl2) && url.startsWith(this.degradeSwUrl2)))) {
						LoggerFactory.getTraceLogger().warn("TrafficPowerHandler", "refuse TraficConsumeAccept, config: " + url);
						accepted = false;
					} else {
						// Only acceptUrl passes an empty host; a malformed URL leaves it empty and
						// skips the host check.
						if (TextUtils.isEmpty(host)) {
							try {
								host = (new URL(url)).getHost();
							} catch (Throwable t) {
								LoggerFactory.getTraceLogger().error("TrafficPowerHandler", "TraficConsumeAccept, url: " + url + ", " + t);
							}
						}

						// Mode 4 is Context.MODE_MULTI_PROCESS, so entries written by another
						// process are re-read here.
						SharedPreferences degradeSp = this.context.getSharedPreferences("trafficDegrade", 4);
						String degradeValue;
						if (!TextUtils.isEmpty(host)) {
							degradeValue = degradeSp.getString(host, (String)null);
							// A host entry refuses the request only if its stored value contains
							// "host"; for example, a value of "url" under a host key has no
							// effect.
							if (degradeValue != null && degradeValue.contains("host")) {
								LoggerFactory.getTraceLogger().warn("TrafficPowerHandler", "refuse TraficConsumeAccept, host: " + host + ", degrade: " + degradeValue);
								this.warnDegrade("degrade_by_host", host, degradeValue);
								return false;
							}
						}

						// URL entries are checked even when the host is unknown, and they need
						// "url" in the value.
						degradeValue = degradeSp.getString(url, (String)null);
						if (degradeValue != null && degradeValue.contains("url")) {
							LoggerFactory.getTraceLogger().warn("TrafficPowerHandler", "refuse TraficConsumeAccept, url: " + url + ", degrade: " + degradeValue);
							this.warnDegrade("degrade_by_url", url, degradeValue);
							accepted = false;
						}
					}
				} else {
					LoggerFactory.getTraceLogger().warn("TrafficPowerHandler", "ignore TraficConsumeAccept, config: " + url);
				}
			}
		} catch (Throwable t) {
			LoggerFactory.getTraceLogger().error("TrafficPowerHandler", "TraficConsumeAccept", t);

			try {
				String detail = Log.getStackTraceString(t);
				this.warnDegrade("occur_exception", t.toString(), detail);
			} catch (Throwable ignored) {
			}
		}

		return accepted;
	}

	// Reports a degrade or exception event at most once per day per process.
	private void warnDegrade(String type, String reason, String detail) {
		try {
			String spName = "trafficDegradeWarning_" + LoggerFactory.getProcessInfo().getProcessAlias();
			SharedPreferences sp = this.context.getSharedPreferences(spName, 0);
			// Days are counted as whole multiples of 24 hours since the epoch, so the counter
			// resets at UTC midnight, not local midnight.
			long previousDay = sp.getLong("mtbiz_days", 0L);
			long currentDay = System.currentTimeMillis() / oneDayMillis;
			long todayCount;
			if (previousDay == currentDay) {
				todayCount = sp.getLong("mtbiz_count", 0L);
				// A negative stored count is treated as zero; any count of 1 or more blocks
				// further reports that day.
				if (todayCount < 0L) {
					todayCount = 0L;
				} else if (todayCount >= 1L) {
					LoggerFactory.getTraceLogger().warn("TrafficPowerHandler", "warningTraficDegradOrException, refused by count " + todayCount);
					return;
				}

				++todayCount;
				sp.edit().putLong("mtbiz_count", todayCount).commit();
			} else {
				// On a new day both keys are rewritten together. Example: the first call today
				// stores the day and count 1 and reports; a second call finds count 1 and returns
				// early.
				todayCount = 1L;
				sp.edit().putLong("mtbiz_days", currentDay).putLong("mtbiz_count", 1L).commit();
			}

			LoggerFactory.getTraceLogger().warn("TrafficPowerHandler", "warningTraficDegradOrException, permitted by count " + todayCount + " and reason " + reason);
			HashMap extParams = null;
			// The detail map is sent only when there is text, so an empty detail reports with null
			// extParams.
			if (!TextUtils.isEmpty(detail)) {
				extParams = new HashMap();
				extParams.put("detail", detail);
			}

			LoggerFactory.getMonitorLogger().mtBizReport("mtbiz_trafic_degrade", type, reason, extParams);
		} catch (Throwable t) {
			LoggerFactory.getTraceLogger().error("TrafficPowerHandler", "warningTraficDegradOrException", t);
		}

	}

	private void refreshConfig() {
		long currentTime = System.currentTimeMillis();
		// The absolute difference also triggers a reread when the wall clock moves backwards by 15
		// minutes or more.
		if (Math.abs(currentTime - this.lastConfigTime) >= configRefreshInterval) {
			this.lastConfigTime = currentTime;
			String enableValue = TianyanLoggingStatus.getConfigValueByKey("monitor_TraficDegradeEnable", "");
			// Only the exact string "true" enables degrade; a missing key gives "", which disables
			// it.
			this.degradeEnabled = "true".equals(enableValue);
			this.degradeUrl1 = TianyanLoggingStatus.getConfigValueByKey("monitor_TraficDegradeUrl_1", "");
			this.degradeUrl2 = TianyanLoggingStatus.getConfigValueByKey("monitor_TraficDegradeUrl_2", "");
			this.degradeUrl3 = TianyanLoggingStatus.getConfigValueByKey("monitor_TraficDegradeUrl_3", "");
			this.degradeSwUrl1 = TianyanLoggingStatus.getConfigValueByKey("monitor_TraficDegradeSwUrl_1", "");
			this.degradeSwUrl2 = TianyanLoggingStatus.getConfigValueByKey("monitor_TraficDegradeSwUrl_2", "");
			this.ignoreUrl1 = TianyanLoggingStatus.getConfigValueByKey("monitor_TraficIgnoreUrl_1", "");
			this.ignoreUrl2 = TianyanLoggingStatus.getConfigValueByKey("monitor_TraficIgnoreUrl_2", "");
			this.ignoreUrl3 = TianyanLoggingStatus.getConfigValueByKey("monitor_TraficIgnoreUrl_3", "");
			this.ignoreSwUrl1 = TianyanLoggingStatus.getConfigValueByKey("monitor_TraficIgnoreSwUrl_1", "");
			this.ignoreSwUrl2 = TianyanLoggingStatus.getConfigValueByKey("monitor_TraficIgnoreSwUrl_2", "");
			// The full list is logged only when degrade is enabled.
			if (this.degradeEnabled) {
				StringBuilder message = new StringBuilder("tryToCheckConfigs: DegradeEnable");
				message.append(", DegradeUrl_1: ").append(this.degradeUrl1);
				message.append(", DegradeUrl_2: ").append(this.degradeUrl2);
				message.append(", DegradeUrl_3: ").append(this.degradeUrl3);
				message.append(", DegradeSwUrl_1: ").append(this.degradeSwUrl1);
				message.append(", DegradeSwUrl_2: ").append(this.degradeSwUrl2);
				message.append(", IgnoreUrl_1: ").append(this.ignoreUrl1);
				message.append(", IgnoreUrl_2: ").append(this.ignoreUrl2);
				message.append(", IgnoreUrl_3: ").append(this.ignoreUrl3);
				message.append(", IgnoreSwUrl_1: ").append(this.ignoreSwUrl1);
				message.append(", IgnoreSwUrl_2: ").append(this.ignoreSwUrl2);
				LoggerFactory.getTraceLogger().warn("TrafficPowerHandler", message.toString());
			}
		}

	}

	/**
	 * Adjusts the model in place, adding host, header and app params, and returns a record, or
	 * null when this type or size should not be buffered; the mutated model is later logged and
	 * reported too.
	 */
	private static TrafficRecord buildTrafficRecord(DataflowModel dataflowModel) {
		// When the caller sets isPrintReqURL to "false", the URL is overwritten with a fixed URL
		// before anything logs or records it.
		if (dataflowModel.extParams != null && dataflowModel.extParams.containsKey("isPrintReqURL")) {
			String printReqUrl = dataflowModel.extParams.get("isPrintReqURL");
			if ("false".equals(printReqUrl)) {
				dataflowModel.url = "http://www.donotshow.me/instead";
			}
		}

		String recordUrl = dataflowModel.url;
		boolean shouldRecord = true;
		// STATISTIC, SAMPLE_STATS and HTTPCLIENT_MDAP models are still enriched and reported, but
		// never buffered.
		if (dataflowModel.type == DataflowID.STATISTIC) {
			shouldRecord = false;
		} else if (dataflowModel.type == DataflowID.SAMPLE_STATS) {
			shouldRecord = false;
		} else if (dataflowModel.type == DataflowID.HTTPCLIENT_MDAP) {
			shouldRecord = false;
		} else if (dataflowModel.type == DataflowID.AMNET_PUSH) {
			if (dataflowModel.host == null) {
				dataflowModel.host = "__host_push__";
			}

			// Push and sync records are keyed by type and diagnose rather than by URL; for
			// example, a sync model with diagnose "X" is recorded as the sync description followed
			// by "_X".
			recordUrl = DataflowID.AMNET_PUSH.getDes() + "_" + dataflowModel.diagnose;
		} else if (dataflowModel.type == DataflowID.AMNET_SYNC) {
			if (dataflowModel.host == null) {
				dataflowModel.host = "__host_sync__";
			}

			recordUrl = DataflowID.AMNET_SYNC.getDes() + "_" + dataflowModel.diagnose;
		} else if (dataflowModel.type == DataflowID.HTTPCLIENT_NBNET) {
			if (dataflowModel.host == null) {
				dataflowModel.host = "__host_nbnet__";
			}

			dataflowModel.removeParam("NBN_KEY_TRACE_ID");
			// A zero-byte nbnet or WebSocket exchange is not buffered; reportDataflowIfNeeded
			// skips the same case.
			if (dataflowModel.reqSize == 0L && dataflowModel.respSize == 0L) {
				shouldRecord = false;
			}
		} else if (dataflowModel.type == DataflowID.WEB_SOCKET) {
			if (TextUtils.isEmpty(dataflowModel.host)) {
				try {
					// WebSocket URLs use URI because java.net.URL rejects schemes it has no
					// handler for, such as ws or wss.
					dataflowModel.host = (new URI(dataflowModel.url)).getHost();
				} catch (Throwable t) {
					LoggerFactory.getTraceLogger().error("TrafficPowerHandler", "preHandleDataflowModel, webSocket url: " + dataflowModel.url + ", " + t);
				}
			}

			if (dataflowModel.reqSize == 0L && dataflowModel.respSize == 0L) {
				shouldRecord = false;
			}
		}

		// Covers every type whose host is still empty, including a WebSocket URL that URI could
		// not parse.
		if (TextUtils.isEmpty(dataflowModel.host)) {
			try {
				dataflowModel.host = (new URL(dataflowModel.url)).getHost();
			} catch (Throwable t) {
				LoggerFactory.getTraceLogger().error("TrafficPowerHandler", "preHandleDataflowModel, url: " + dataflowModel.url + ", " + t);
			}
		}

		Iterator headerIterator;
		Header header;
		// Only the whitelisted caching and content headers are copied into params; all other
		// headers are dropped.
		if (dataflowModel.respHeaders != null) {
			headerIterator = dataflowModel.respHeaders.iterator();

			while(headerIterator.hasNext()) {
				header = (Header)headerIterator.next();
				if (header != null) {
					String name = header.getName();
					String value = header.getValue();
					if ("Content-Type".equals(name) || "Cache-Control".equals(name) || "Expires".equals(name) || "Last-Modified".equals(name) || "ETag".equals(name)) {
						dataflowModel.putParam(name, value);
					}
				}
			}
		}

		if (dataflowModel.reqHeaders != null) {
			headerIterator = dataflowModel.reqHeaders.iterator();

			while(headerIterator.hasNext()) {
				header = (Header)headerIterator.next();
				if (header != null) {
					String name = header.getName();
					String value = header.getValue();
					if ("If-Modified-Since".equals(name) || "If-None-Match".equals(name)) {
						dataflowModel.putParam(name, value);
					}
				}
			}
		}

		if (TianyanLoggingStatus.isStrictBackground()) {
			String romVersion = LoggerFactory.getDeviceProperty().getRomVersion();
			String brandName = LoggerFactory.getDeviceProperty().getBrandName();
			dataflowModel.putParam("romVersion", romVersion);
			dataflowModel.putParam("phoneBrand", brandName);
		}

		// The logging context's appID is written first, and the model's own appId overrides it
		// when present.
		String appId = LoggerFactory.getLogContext().getStorageParam("appID");
		if (!TextUtils.isEmpty(appId)) {
			dataflowModel.putParam("current_appid", appId);
		}

		if (!TextUtils.isEmpty(dataflowModel.appId)) {
			dataflowModel.putParam("current_appid", dataflowModel.appId);
		}

		if (!TextUtils.isEmpty(dataflowModel.bizId)) {
			dataflowModel.putParam("mm_biztype", dataflowModel.bizId);
		}

		if (!TextUtils.isEmpty(dataflowModel.fileId)) {
			dataflowModel.putParam("nb_fileid", dataflowModel.fileId);
		}

		if (dataflowModel.isUpload) {
			dataflowModel.putParam("nb_upload", String.valueOf(dataflowModel.isUpload));
		}

		// The record carries the possibly rewritten recordUrl and the resolved host, not the raw
		// request URL.
		return shouldRecord ? TrafficRecord.newRecord(recordUrl, dataflowModel.host, dataflowModel.reqSize, dataflowModel.respSize, dataflowModel.type != null ? dataflowModel.type.getDes() : null, dataflowModel.appId) : null;
	}

	/**
	 * A null record means nothing is logged, buffered or passed to OriginalMediaMonitor.
	 */
	private void recordTraffic(DataflowModel dataflowModel, TrafficRecord record) {
		if (record != null) {
			// Page and URL context are taken only in the main or lite process; other processes
			// leave both empty.
			if (LoggerFactory.getProcessInfo().isMainProcess() || LoggerFactory.getProcessInfo().isLiteProcess()) {
				record.currentPage = LoggerFactory.getLogContext().getContextParam("viewID");
				if (NebulaUtil.isNebulaActivity(record.currentPage)) {
					record.currentUrl = ANRUtil.getCurrentUrl();
				}
			}

			String backgroundStatus = MonitorUtils.getBackgroundStatus("1", "0", ", ");
			String networkType = NetUtils.getNetworkTypeOptimized();
			String paramsValue = MonitorUtils.serializeMap(dataflowModel.params, ", ", "=");
			String extParamsValue = MonitorUtils.serializeMap(dataflowModel.extParams, ", ", "=");
			StringBuilder message = new StringBuilder("noteTraficConsume");
			message.append(", ").append(backgroundStatus);
			message.append(", ").append(networkType);
			message.append(", ").append(record);
			message.append(", ").append(dataflowModel.type);
			message.append(", bundle=").append(dataflowModel.bundle);
			message.append(", appId=").append(dataflowModel.appId);
			message.append(", diagnose=").append(dataflowModel.diagnose);
			message.append(", isUpload=").append(dataflowModel.isUpload);
			message.append(", fileId=").append(dataflowModel.fileId);
			message.append(", bizId=").append(dataflowModel.bizId);
			message.append(", ").append(paramsValue);
			message.append(", ").append(extParamsValue);
			message.append(", currentPage=").append(record.currentPage);
			message.append(", currentUrl=").append(record.currentUrl);
			LoggerFactory.getTraceLogger().info("TrafficPowerHandler", message.toString());
			// Java monitors are reentrant, so flushRecords can take recordLock again while it is
			// held here.
			synchronized(this.recordLock) {
				record.networkType = networkType;
				this.trafficRecords.add(record);
				// Flushes when the app is in monitor background, when 15 records are buffered, or
				// when one record exceeds 50 KB; for example, 30000 request plus 25000 response
				// bytes is 55000, above 51200, so it flushes at once.
				if (TianyanLoggingStatus.isMonitorBackground() || this.trafficRecords.size() >= 15 || record.reqSize + record.respSize > 51200L) {
					this.flushRecords();
				}
			}

			OriginalMediaMonitor.getInstance().noteTraffic(dataflowModel);
		}
	}

	/**
	 * Public entry for traffic events; errors are logged and never propagate to the caller.
	 */
	public final void noteTrafficConsume(DataflowModel dataflowModel) {
		boolean shouldHandle = true;

		try {
			// This uptime stamp rides along on clones too; reportDataflowIfNeeded reads it,
			// removes it before reporting, and uses it to measure handling time.
			String uptime = String.valueOf(SystemClock.uptimeMillis());
			dataflowModel.putParam("tmp_cost_time", uptime);
			// A sync entry covering several biz types is split evenly across them.
			if (dataflowModel.type == DataflowID.AMNET_SYNC && !TextUtils.isEmpty(dataflowModel.diagnose)) {
				String[] bizTypes = dataflowModel.diagnose.split(",");
				if (bizTypes.length > 1) {
					shouldHandle = false;
					String[] types = bizTypes;
					int count = bizTypes.length;

					for(int index = 0; index < count; ++index) {
						String bizType = types[index];
						DataflowModel subModel = dataflowModel.cloneMirror();
						subModel.diagnose = bizType;
						// Integer division drops the remainder: diagnose "a,b,c" with reqSize 100
						// gives each clone 33, so the total recorded is 99.
						subModel.reqSize /= (long)bizTypes.length;
						subModel.respSize /= (long)bizTypes.length;
						TrafficRecord record = buildTrafficRecord(subModel);
						this.recordTraffic(subModel, record);
						reportDataflowIfNeeded(subModel);
					}
				}
			}

			// WebSocket traffic goes through WebSocketMonitor first and is recorded and reported
			// only when that call returns a model.
			if (dataflowModel.type == DataflowID.WEB_SOCKET) {
				shouldHandle = false;
				DataflowModel modelToReport = WebSocketMonitor.recordDataflow(dataflowModel);
				if (modelToReport != null) {
					TrafficRecord record = buildTrafficRecord(modelToReport);
					this.recordTraffic(modelToReport, record);
					reportDataflowIfNeeded(modelToReport);
				}
			}

			// Reached only for models that were neither split nor WebSocket; a sync diagnose with
			// one entry comes here.
			if (shouldHandle) {
				TrafficRecord record = buildTrafficRecord(dataflowModel);
				this.recordTraffic(dataflowModel, record);
				reportDataflowIfNeeded(dataflowModel);
			}
		} catch (Throwable t) {
			LoggerFactory.getTraceLogger().error("TrafficPowerHandler", "noteTraficConsume", t);
		}

	}

	/**
	 * Decides whether to report the model and at what logger level, reports it, and logs a warning
	 * when handling took more than 10 ms.
	 */
	private static void reportDataflowIfNeeded(DataflowModel dataflowModel) {
		boolean shouldReport = true;
		String networkType = null;
		if (dataflowModel.type == DataflowID.HTTPCLIENT_MDAP) {
			shouldReport = false;
		} else if (dataflowModel.type == DataflowID.MDAP_LOG) {
			// MDAP log traffic is dropped on WIFI unless in strict background.
			if (!TianyanLoggingStatus.isStrictBackground()) {
				networkType = NetUtils.getNetworkTypeOptimized();
				if ("WIFI".equals(networkType)) {
					shouldReport = false;
				}
			}
		} else if (dataflowModel.type == DataflowID.AMNET_PUSH) {
			// Push and sync are reported only in strict background, and not for the chat diagnose
			// types listed.
			if (!TianyanLoggingStatus.isStrictBackground()) {
				shouldReport = false;
			} else if ("chat".equalsIgnoreCase(dataflowModel.diagnose)) {
				shouldReport = false;
			}
		} else if (dataflowModel.type == DataflowID.AMNET_SYNC) {
			if (!TianyanLoggingStatus.isStrictBackground()) {
				shouldReport = false;
			} else if ("UCHAT".equalsIgnoreCase(dataflowModel.diagnose)) {
				shouldReport = false;
			} else if ("UCHAT-G".equalsIgnoreCase(dataflowModel.diagnose)) {
				shouldReport = false;
			}
		} else if (dataflowModel.type == DataflowID.HTTPCLIENT_NBNET) {
			if (dataflowModel.reqSize == 0L && dataflowModel.respSize == 0L) {
				shouldReport = false;
			}
		} else if (dataflowModel.type == DataflowID.WEB_SOCKET) {
			if (dataflowModel.reqSize == 0L && dataflowModel.respSize == 0L) {
				shouldReport = false;
			}
		}

		if (shouldReport && !TianyanLoggingStatus.isStrictBackground()) {
			if (networkType == null) {
				networkType = NetUtils.getNetworkTypeOptimized();
			}

			// Outside strict background, WIFI traffic under 16 KB is not reported; for example,
			// 10000 request plus 5000 response bytes is skipped.
			if ("WIFI".equals(networkType) && dataflowModel.reqSize + dataflowModel.respSize < 16384L) {
				shouldReport = false;
			}
		}

		if (shouldReport) {
			if (networkType == null) {
				networkType = NetUtils.getNetworkTypeOptimized();
			}

			// Level 1 applies in monitor background or for 512 KB or more; smaller traffic gets
			// level 2 off WIFI and 3 on WIFI. For example, 600000 bytes gets level 1.
			if (!TianyanLoggingStatus.isMonitorBackground() && dataflowModel.reqSize + dataflowModel.respSize < 524288L) {
				if (!"WIFI".equalsIgnoreCase(networkType)) {
					dataflowModel.setLoggerLevel(2);
				} else {
					dataflowModel.setLoggerLevel(3);
				}
			} else {
				dataflowModel.setLoggerLevel(1);
			}
		}

		// The temporary param is removed even when the model is not reported, so it is never sent.
		String uptime = dataflowModel.getParam("tmp_cost_time");
		dataflowModel.removeParam("tmp_cost_time");
		if (shouldReport) {
			dataflowModel.report();
		}

		// Long.MAX_VALUE when the stamp is missing or unparsable, which forces the warning below.
		long costTime = Long.MAX_VALUE;
		if (!TextUtils.isEmpty(uptime)) {
			try {
				costTime = SystemClock.uptimeMillis() - Long.parseLong(uptime);
				costTime = Math.abs(costTime);
			} catch (Throwable ignored) {
			}
		}

		if (MonitorUtils.isDebuggable() || costTime > 10L) {
			LoggerFactory.getTraceLogger().warn("TrafficPowerHandler", "noteTraficConsume cost uptime millis: " + costTime);
		}

	}

	/**
	 * Passes a non-empty config string to the monitor service under its own action; an empty
	 * string is ignored.
	 */
	public final void updateDegradeConfig(String cfg) {
		if (!TextUtils.isEmpty(cfg)) {
			try {
				Intent intent = this.buildServiceIntent(".monitor.action.REPORT_TRAFIC_STRATEGY");
				intent.putExtra("cfg", cfg);
				this.context.startService(intent);
			} catch (Throwable t) {
				LoggerFactory.getTraceLogger().error("TrafficPowerHandler", "updateTraficDegradeCfg, error: " + t);
			}
		}

	}

	/**
	 * Always returns the info object; if load throws, the error is logged and whatever state it
	 * reached is returned.
	 */
	public final TrafficConsumeInfo loadConsumeInfo() {
		TrafficConsumeInfo consumeInfo = new TrafficConsumeInfo(this.context);

		try {
			long startTime = System.currentTimeMillis();
			consumeInfo.load(true);
			long spend = System.currentTimeMillis() - startTime;
			LoggerFactory.getTraceLogger().info("TrafficPowerHandler", "loadTrafficConsumeInfo, spend: " + spend);
		} catch (Throwable t) {
			LoggerFactory.getTraceLogger().error("TrafficPowerHandler", "loadTrafficConsumeInfo", t);
		}

		return consumeInfo;
	}

	/**
	 * On any failure the list is not cleared, so the records stay buffered for the next flush.
	 */
	public final void flushRecords() {
		synchronized(this.recordLock) {
			try {
				int recordSize = this.trafficRecords.size();
				// An empty buffer sends nothing, so repeated flushes cost no service start.
				if (recordSize != 0) {
					Intent intent = this.buildServiceIntent(".monitor.action.NOTE_TRAFIC_CONSUME");
					intent.putParcelableArrayListExtra("TrafficRecordList", this.trafficRecords);
					OreoServiceUnlimited.startService(this.context, intent);
					LoggerFactory.getTraceLogger().info("TrafficPowerHandler", "flushTraficConsume, push service will upload, records size: " + recordSize);
					this.trafficRecords.clear();
				}
			} catch (Throwable t) {
				LoggerFactory.getTraceLogger().error("TrafficPowerHandler", "flushTraficConsume", t);
			}

		}
	}

	/**
	 * Targets the monitor service by explicit class; the action is the package name followed by
	 * the given suffix, and the package is set as well.
	 */
	private Intent buildServiceIntent(String action) {
		Intent intent = new Intent();
		intent.setClassName(this.context, "com.alipay.mobile.logmonitor.ClientMonitorService");
		intent.setAction(this.context.getPackageName() + action);

		try {
			intent.setPackage(this.context.getPackageName());
		} catch (Throwable ignored) {
		}

		return intent;
	}
}
