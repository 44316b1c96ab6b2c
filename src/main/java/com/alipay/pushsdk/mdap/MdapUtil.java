/*
 * Reports push-message events (arrival, open, ignore) to the logger's behavior channel under the
 * PUSH business type, one event per call. Each public method picks a seed id and hands off to one
 * of two routes: reportPushBehavior for a raw msgId and extInfo string, or reportPush for an
 * MPPushMsg and its analytics JSON. Both routes end in buildParams, which flattens the JSON into a
 * fixed set of seven string fields. Each lookup tries a prefixed key first, then a plain key, and
 * uses "-" when both are empty. The only shared state is the lazily created singleton, and the
 * reporting helpers never touch it.
 */
package com.alipay.pushsdk.mdap;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.BizType;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.data.BDataBean;
import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.util.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public class MdapUtil {
    /*
     * 上报的sdk版本号
     */
    private static final String PUSH_SDK_VERSION = "2.5.0";
    /**
     * Created on the first getInstance call. It holds no fields, so all calls on it behave the
     * same.
     */
    private static MdapUtil instance;

    public static MdapUtil getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (MdapUtil.class) {
                if (instance == null) {
                    instance = new MdapUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 上报push打开行为
     *
     * @deprecated 请升级到{@link MdapUtil#reportPushOpen(MPPushMsg)}
     */
    @Deprecated
    public void reportPushOpen(String msgId, String extInfo) {
        reportPushBehavior(msgId, extInfo, "MPPush_Push_Open");
    }

    /**
     * 上报notification arrive行为
     *
     * @deprecated 请升级到{@link MdapUtil#reportPushArrived(MPPushMsg)}
     */
    @Deprecated
    public void reportPushArrived(String msgId, String extInfo) {
        reportPushBehavior(msgId, extInfo, "MPPush_Notification_Arrived");
    }

    /**
     * 上报notification忽略行为
     *
     * @deprecated 请升级到{@link MdapUtil#reportPushIgnored(MPPushMsg)}
     */
    @Deprecated
    public void reportPushIgnored(String msgId, String extInfo) {
        reportPushBehavior(msgId, extInfo, "MPPush_Push_Ignore");
    }

    @Deprecated
    private static void reportPushBehavior(String msgId, String extInfo, String seedId) {
        LogUtil.d("report push info seedId:" + seedId + " msgId:" + msgId + ";" + extInfo + ";" + seedId);
        // With no extInfo there is nothing to parse, so every field except msgId and sdkVersion is
        // reported as "-".
        if (TextUtils.isEmpty(extInfo)) {
            LoggerFactory.getMpaasLogger().behavior(seedId, BizType.PUSH, buildParams(new JSONObject(), msgId));
        } else {
            // BDataBean extracts the params string from extInfo, and that string is then parsed as
            // JSON below.
            String params = BDataBean.create(extInfo).getParams();
            try {
                if (!TextUtils.isEmpty(params)) {
                    JSONObject paramsJson = new JSONObject(params);
                    LoggerFactory.getMpaasLogger().behavior(seedId, BizType.PUSH, buildParams(paramsJson, msgId));
                    // Returning here keeps the default report below from also running, so exactly
                    // one event is sent per call.
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached when params is empty or not valid JSON, so the event is still sent, only
            // with "-" in the JSON-derived fields.
            LoggerFactory.getMpaasLogger().behavior(seedId, BizType.PUSH, buildParams(new JSONObject(), msgId));
        }
    }

    /**
     * 上报push到达行为
     */
    public void reportPushArrived(MPPushMsg pushMsg) {
        reportPush("MPPush_Notification_Arrived", pushMsg);
    }

    /**
     * 上报push打开行为
     */
    public void reportPushOpen(MPPushMsg pushMsg) {
        reportPush("MPPush_Push_Open", pushMsg);
    }

    /**
     * 上报push忽略行为
     */
    public void reportPushIgnored(MPPushMsg pushMsg) {
        reportPush("MPPush_Push_Ignore", pushMsg);
    }

    private static void reportPush(String seed, MPPushMsg msg) {
        JSONObject analyticsJo;
        try {
            // If the analytics string is not valid JSON, reporting continues with an empty object
            // rather than dropping the event.
            analyticsJo = new JSONObject(msg.getAnalytics());
        } catch (JSONException e) {
            LogUtil.e("analytics to json error: ", e);
            analyticsJo = new JSONObject();
        }
        LogUtil.d("reportPush, seed: " + seed + ", id: " + msg.getId() + ", analytics: " + analyticsJo);
        LoggerFactory.getMpaasLogger().behavior(seed, BizType.PUSH, buildParams(analyticsJo, msg.getId()));
    }

    /**
     * Example: from {"ALIMpsTaskId":"t1","channel":"c2"} with msgId "m3", taskId is "t1", channel
     * falls back to "c2", templateCode, pushType and scene are "-", and sdkVersion is "2.5.0".
     * Only an exact empty-string msgId becomes "-"; any other value is stored as given.
     */
    private static Map<String, String> buildParams(JSONObject paramsJson, String msgId) {
        Map<String, String> params = new HashMap<>();

        // taskid
        params.put("taskId", getTaskId(paramsJson, "-"));

        // templatecode
        params.put("templateCode", getTemplateCode(paramsJson, "-"));

        // pushType
        params.put("pushType", getPushType(paramsJson, "-"));

        // channel
        params.put("channel", getChannel(paramsJson, "-"));

        // msgId
        params.put("msgId", "".equals(msgId) ? "-" : msgId);

        // push scene
        params.put("scene", MdapUtil.getScene(paramsJson, "-"));

        // sdkversion
        params.put("sdkVersion", PUSH_SDK_VERSION);
        return params;
    }

    /**
     * The five getters share one pattern: they take the value from optValueWithFallback and keep
     * defStr only when that value is null or empty.
     */
    private static String getTaskId(JSONObject params, String defStr) {
        String taskId = optValueWithFallback(params, "ALIMpsTaskId", "taskId");
        if (!TextUtils.isEmpty(taskId)) {
            defStr = taskId;
        }
        return defStr;
    }

    private static String getTemplateCode(JSONObject params, String defStr) {
        String tmplCode = optValueWithFallback(params, "ALIMpsTemplateCode", "templateCode");
        if (!TextUtils.isEmpty(tmplCode)) {
            defStr = tmplCode;
        }
        return defStr;
    }

    private static String getPushType(JSONObject params, String defStr) {
        String strPushType = optValueWithFallback(params, "ALIMpsPushType", "pushType");
        if (!TextUtils.isEmpty(strPushType)) {
            defStr = strPushType;
        }
        return defStr;
    }

    private static String getChannel(JSONObject params, String defStr) {
        String channel = optValueWithFallback(params, "ALIMpsChannel", "channel");
        if (!TextUtils.isEmpty(channel)) {
            defStr = channel;
        }
        return defStr;
    }

    private static String getScene(JSONObject params, String defStr) {
        String scene = optValueWithFallback(params, "ALIMpsScene", "scene");
        if (!TextUtils.isEmpty(scene)) {
            defStr = scene;
        }
        return defStr;
    }

    /**
     * optString returns "" for a missing key, so a base key that is absent or empty falls through
     * to the fallback. Example: {"ALIMpsScene":"","scene":"s"} yields "s", and a JSON object with
     * neither key yields "".
     */
    private static String optValueWithFallback(JSONObject params, String baseKey, String fallbackKey) {
        String value = params.optString(baseKey);
        if (TextUtils.isEmpty(value) && !TextUtils.isEmpty(fallbackKey)) {
            value = params.optString(fallbackKey);
        }
        return value;
    }
}
