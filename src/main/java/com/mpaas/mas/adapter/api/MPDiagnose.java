/*
 * Receives diagnosis commands over the long-link sync channel and forwards them to the app's
 * ClientMonitorService. initSyncChannel registers a DiagnoseMsgCallback for one business key, and
 * each SyncMessage then passes through onReceiveMessage. That method acknowledges the message,
 * reduces its JSON array to the entry with the newest "mct", wraps that entry's "pl" payload as
 * {"p": ...} and starts the service with it as an intent extra. MPLogger.setUserId must have been
 * called before initSyncChannel.
 */
package com.mpaas.mas.adapter.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.tianyan.mobilesdk.coco.OreoServiceUnlimited;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过同步通道接收诊断指令
 *
 */
@MpaasClassInfo(Product = ":com-mpaas-mas-adapter-mpaasmasadapter", Level = "product", ExportJarName = "unknown")
public class MPDiagnose {
    private static final String TAG = "MPDiagnose";

    // 同步业务的消息通道
    private static final String BIZ_SYNC_DIAGNOSE_MSG = "MAS-MPAAS-SYNC";
    // dispatch to clientmonitorservice
    private static final String SERVICE_CLIENT_MONITOR = "com.alipay.mobile.logmonitor.ClientMonitorService";
    /**
     * Suffix appended to the app's package name to form the intent action, so each app gets its
     * own action string.
     */
    private static final String ACTION_MONITOR_RECEIVED = ".push.action.MONITOR_RECEIVED";
    private static final String EXTRA_PUSH_MESSAGE_DATA = "push_msg_data";

    /**
     * 初始化同步消息通道
     */
    public static void initSyncChannel(Context context) {
        // Initializes the service, registers the callback and marks the app as in the foreground
        // before the user check. An empty user id therefore throws only after registration has
        // already happened.
        LongLinkSyncService.getInstance().initialize(context);
        LongLinkSyncService.getInstance().registerBiz(BIZ_SYNC_DIAGNOSE_MSG, new DiagnoseMsgCallback(context));
        LongLinkSyncService.getInstance().appToForeground();
        String userId = LoggerFactory.getLogContext().getUserId();
        if (TextUtils.isEmpty(userId)) {
            throw new IllegalStateException("MPLogger.setUserId must be called first!!");
        }
        // Binds the sync channel to the logging user id. The second argument is passed as an empty
        // string.
        LongLinkSyncService.getInstance().updateUserInfo(userId, "");
    }

    /**
     * 诊断指令下发通道的回调，收到指令后转发到clientmonitorservice做处理
     */
    @MpaasClassInfo(Product = ":com-mpaas-mas-adapter-mpaasmasadapter", Level = "product", ExportJarName = "unknown")
    private static class DiagnoseMsgCallback implements ISyncCallback {
        private Context context;

        DiagnoseMsgCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onReceiveMessage(SyncMessage syncMessage) {
            // The receipt is reported before parsing, so a message whose content cannot be parsed
            // is still acknowledged and only logged as an error.
            String msgData = syncMessage.msgData;
            LoggerFactory.getTraceLogger().info(TAG, "msgData = " + msgData);
            LongLinkSyncService.getInstance().reportMsgReceived(syncMessage);

            String content = getDiagnoseContent(msgData);
            if (TextUtils.isEmpty(content)) {
                LoggerFactory.getTraceLogger().error(TAG, "generate diagnose content failed.");
            } else {
                LoggerFactory.getTraceLogger().info(TAG, "content = " + content);
                dispatchToClientMonitorService(content);
            }
        }

        /**
         * 解析出诊断指令的内容
         */
        private String getDiagnoseContent(String msg) {
            // Stays null when any JSON step throws, for example on an empty array, a missing "mct"
            // or "pl", or a "pl" that is not a JSON object text. The caller treats null as
            // failure.
            String content = null;
            try {
                JSONArray ja = new JSONArray(msg);

                JSONObject jo = ja.getJSONObject(0);
                if (ja.length() > 1) {
                    for (int i = 1; i < ja.length(); i++) {
                        JSONObject next = ja.getJSONObject(i);
                        // Keeps the entry with the largest "mct", and on ties the earlier one. For
                        // [{mct:5},{mct:9},{mct:7}], jo becomes the mct 9 entry and stays there.
                        if (jo.getLong("mct") < next.getLong("mct")) {
                            jo = next;
                        }
                    }
                }
                String pl = jo.getString("pl");
                JSONObject newJsonObject = new JSONObject();
                // "pl" holds a JSON object serialized as a string. It is parsed and nested, so
                // {"pl":"{\"a\":1}"} becomes {"p":{"a":1}}.
                newJsonObject.put("p", new JSONObject(pl));
                content = newJsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return content;
        }

        private void dispatchToClientMonitorService(String content) {
            Intent dispatchIntent = new Intent();
            // The action, package and class name all use the host app's package, so the intent is
            // explicit and stays inside the app.
            dispatchIntent.setAction(context.getPackageName() + ACTION_MONITOR_RECEIVED);
            dispatchIntent.setPackage(context.getPackageName());
            dispatchIntent.setClassName(context.getPackageName(), SERVICE_CLIENT_MONITOR);
            dispatchIntent.putExtra(EXTRA_PUSH_MESSAGE_DATA, content);
            OreoServiceUnlimited.startService(context, dispatchIntent);
            LoggerFactory.getTraceLogger().info(TAG, "startMonitorService() getAction:" + dispatchIntent.getAction());
        }
    }
}
