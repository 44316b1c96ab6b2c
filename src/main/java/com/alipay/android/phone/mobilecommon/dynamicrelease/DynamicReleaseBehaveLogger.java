/*
 * Builds dynamic-release behavior records and mirrors each one as a trace line. The two writeLog
 * overloads, writeDiffLog and writeRPCLog all lead into writeLogInternal. It fills a Behavor with
 * type, resource id, version, sequence and event, stamps the shared static when value, and adds
 * exception details when a Throwable is given. It then routes the record by type. writeCoverageLog
 * and writeExceptionLog build their own records under the mpaasdynamicrelease code and always send
 * them to the behavior logger.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.mobile.common.logging.api.BizType;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.api.utils.SdkVersionUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Description: 行为日志打印
 */
public class DynamicReleaseBehaveLogger {

	public static final String BIZ_CODE = "dynamicrelease";
	public static final String MPAAS_BIZ_CODE = "mpaasdynamicrelease";
	public static final String PARAM_KEY_ISSUE_DESC = "issueDesc";
	
	public static final String START_FAIL = "Start|Fail";
	public static final String START_FAIL_SERVER = "Start|Fail_Server";
    public static final String START_FAIL_REMOTE = "Start|Fail_Remote";
	public static final String START_FAIL_IO = "Start|Fail_IO";
    public static final String START_FAIL_DATABASE = "Start|Fail_Database";
    public static final String START_FAIL_DOWNLOAD = "Start|Fail_Download";
	public static final String START_SUCCESS = "Start|Success";
    public static final String START = "Start";
    public static final String START_DOWNLOAD_VERIFY_SUCCESS = "Start|Download|Verify|Success";
    public static final String START_DOWNLOAD_VERIFY_FAIL = "Start|Download|Verify|Fail";
    public static final String START_DOWNLOAD_VERIFY_FAIL_REMOTE = "Start|Download|Verify|Fail_Remote";
    public static final String START_DOWNLOAD_VERIFY_FAIL_MERGE = "Start|Download|Verify|Fail_Merge";
    public static final String START_DOWNLOAD_VERIFY_FAIL_DATABASE = "Start|Download|Verify|Fail_Database";
    public static final String START_DOWNLOAD_FAIL_VERIFY = "Start|Download|Fail_Verify";
    public static final String FAIL = "Fail";
    public static final String SUCCESS = "Success";
    public static final String COVERAGE = "Coverage";
    public static final String EXCEPTION = "Exception";

    /**
     * Public and mutable, so any code may change it. writeLogInternal reads it on each call, so
     * every record from that path carries the value last set, starting from the unknown timing.
     * Coverage and exception records do not include it.
     */
    public static int when = StartTiming.WHEN_UNKNOW.getValue();
	
	/**
	 * 日志打印
	 * @param dynamicReleaseType
	 * @param dynamicReleaseId
	 * @param dynamicReleaseVersion
	 * @param releaseSequence
	 * @param eventId
	 * @param extras
	 */
	public static void writeLog(String dynamicReleaseType, String dynamicReleaseId, 
			String dynamicReleaseVersion, int releaseSequence, String eventId, Map<String, String> extras) {
        // Passes a null Throwable, so the record is traced at info level and gets no exception ext
        // params.
        writeLog(dynamicReleaseType, dynamicReleaseId, dynamicReleaseVersion, releaseSequence, eventId, null, extras);
    }



    /**
	 * 日志打印
	 * @param dynamicReleaseType
	 * @param dynamicReleaseId
	 * @param dynamicReleaseVersion
	 * @param releaseSequence
	 * @param eventId
	 * @param e
	 * @param extras
	 */
	public static void writeLog(String dynamicReleaseType, String dynamicReleaseId, 
			String dynamicReleaseVersion, int releaseSequence, String eventId, Throwable e, Map<String, String> extras) {
	    // Fixes the logger level at 2; writeRPCLog is the only caller that passes 3 instead.
	    writeLogInternal(dynamicReleaseType, dynamicReleaseId, dynamicReleaseVersion, releaseSequence, eventId, 2, e, extras);
	}

    private static void writeLogInternal(String dynamicReleaseType, String dynamicReleaseId,
                                         String dynamicReleaseVersion, int releaseSequence, String eventId, int loggerLevel, Throwable e, Map<String, String> extras) {
        // Written before the Behavor is built, so each call traces its raw arguments here and
        // again as logMsg further down.
        LoggerFactory.getTraceLogger()
                .info("DynamicRelease",
                        "bizType:" + dynamicReleaseType + " resId:" + dynamicReleaseId + " resVer:"
                                + dynamicReleaseVersion + " resSta" + releaseSequence + " status:" + eventId);
        Behavor behavor = new Behavor();
        // Case-insensitive match. HOTPATCH, HOTPATCH_DIFF and RPC (for example from writeDiffLog
        // or writeRPCLog) get the dynamicrelease code and later go to the mPaaS logger. Any other
        // type, including null, gets mpaasdynamicrelease and goes to the behavior logger.
        boolean enableMpaas = "HOTPATCH".equalsIgnoreCase(dynamicReleaseType)
                || "HOTPATCH_DIFF".equalsIgnoreCase(dynamicReleaseType)
                || "RPC".equalsIgnoreCase(dynamicReleaseType);
        if (enableMpaas) {
            behavor.setBehaviourPro(BIZ_CODE);
        } else {
            behavor.setBehaviourPro(MPAAS_BIZ_CODE);
        }
        behavor.setSeedID(dynamicReleaseType);
        behavor.setUserCaseID(eventId);
        behavor.setParam1(dynamicReleaseId);
        behavor.setParam2(dynamicReleaseVersion);
        behavor.setParam3(String.valueOf(releaseSequence));
        behavor.setLoggerLevel(loggerLevel);
        // Read at call time from the static field, so the value reflects whatever was set just
        // before this call.
        behavor.addExtParam("when", Integer.toString(when));
        // Example: type HOTPATCH, id a, version 1, sequence 3 and event Start|Success give
        // HOTPATCH,a,1,3,Start|Success, which is later wrapped as writeLog(...).
        String logMsg = dynamicReleaseType + ","
                + dynamicReleaseId + ","
                + dynamicReleaseVersion + ","
                + releaseSequence + ","
                + eventId;
        // Exact, case-sensitive match on the enum constant's name. Only HOTPATCH, and not hotpatch
        // or HOTPATCH_DIFF, can carry issueDesc, and an empty or missing value is skipped.
        if (DynamicResourceBizType.HOTPATCH.name().equals(dynamicReleaseType) && extras != null) {
            String issueDesc = extras.get(PARAM_KEY_ISSUE_DESC);
            if (!TextUtils.isEmpty(issueDesc)) {
                behavor.addExtParam(PARAM_KEY_ISSUE_DESC, issueDesc);
                logMsg = logMsg + "," + issueDesc;
            }

        }


        logMsg = "writeLog(" + logMsg + ")";
        // Without a Throwable the message is traced at info level. With one, the full stack and
        // the message are added as ext params and the trace goes out at warn level.
        if (e == null) {
            LoggerFactory.getTraceLogger().info("DynamicRelease", logMsg);
        } else {
            behavor.addExtParam("exception", Log.getStackTraceString(e));
            behavor.addExtParam("error", e.getMessage());
            LoggerFactory.getTraceLogger().warn("DynamicRelease", logMsg, e);
        }
        if (enableMpaas) {
            // The mPaaS route also tags access_mode and passes the HOT_PATCH biz type and the SDK
            // version read for this module's BuildConfig.
            behavor.addExtParam("access_mode", LoggerFactory.getLogContext().getMpaasMode());
            LoggerFactory.getMpaasLogger().behavior(behavor, BizType.HOT_PATCH, SdkVersionUtil.getVersion("com.alipay.android.phone.mobilecommon.dynamicrelease.BuildConfig"));
        } else {
            LoggerFactory.getBehavorLogger().event(null, behavor);
        }
    }
	
	public static void writeRPCLog(String eventId, Throwable e) {
        writeLogInternal("RPC", "rpc", "1.0", 1, eventId, 3, e, null);
	}

	public static void writeCoverageLog(Map<String, String> params, boolean isCoverage, String dynamicReleaseType, String dynamicReleaseId) {
		// Null or empty params produce neither a behavior record nor a trace line.
		if (params == null || params.isEmpty()) {
			return;
		}
		Behavor behavor = new Behavor();
		behavor.setBehaviourPro(MPAAS_BIZ_CODE);
		behavor.setSeedID(COVERAGE);
		behavor.setLoggerLevel(3);
		// Param1 to Param3 carry the type, the id and the coverage flag, and each params entry
		// becomes its own ext param below.
		behavor.setParam1(dynamicReleaseType);
		behavor.setParam2(dynamicReleaseId);
		behavor.setParam3(Boolean.toString(isCoverage));
        for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> item = it.next();
            behavor.addExtParam(item.getKey(), item.getValue());
        }
		LoggerFactory.getBehavorLogger().event(null, behavor);
		LoggerFactory.getTraceLogger().info("DynamicRelease", "writeCoverageLog("+ StringUtil.map2String(params) +"), isCoverage=" + isCoverage + ",bizCode=" + dynamicReleaseId);
	}

    public static void writeDiffLog(String dynamicReleaseType, String dynamicReleaseId,
                                    String dynamicReleaseVersion, int releaseSequence, String eventId, Throwable e) {
        // Appends _DIFF to the type, so HOTPATCH becomes HOTPATCH_DIFF. It still takes the mPaaS
        // route but no longer matches the issueDesc check, and extras is null here anyway.
        writeLog(dynamicReleaseType + "_DIFF", dynamicReleaseId, dynamicReleaseVersion, releaseSequence, eventId, e, null);
    }

    public static void writeExceptionLog(String step, String errorMessage, Throwable e) {
        Behavor behavor = new Behavor();
        behavor.setBehaviourPro(MPAAS_BIZ_CODE);
        behavor.setSeedID(EXCEPTION);
        behavor.setParam1(step);
        behavor.setParam2(errorMessage);
        Map<String, String> params = new HashMap<String, String>();
        params.put("stack", Log.getStackTraceString(e));
        // setExtParam installs this map whole, with the stack as its only entry, where the other
        // records use addExtParam.
        behavor.setExtParam(params);
        LoggerFactory.getBehavorLogger().event(null, behavor);
        LoggerFactory.getTraceLogger().info("DynamicRelease", "writeExceptionLog(" + step + "," + errorMessage + "," + StringUtil.map2String(params) + ")");
    }
}
