/*
 * Handles local broadcasts that the logging layer cares about. A foreground broadcast reports a
 * client event and starts real-time log retrieval. A feedback broadcast reports a bug-report event
 * carrying the intent's feedback_msg extra. Intents that are null or have no action are ignored,
 * and any other action is only logged.
 */
package com.alipay.mobile.tianyanadapter.logging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.tianyanadapter.logging.task.RealTimeTaskRunner;

/**
 * @Description: Local广播接收者
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-tianyanadapter")
public class LoggingLocalReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                LoggerFactory.getTraceLogger().info("LoggingLocalReceiver", "receive by intent: " + intent);
                try {
                    // Actions are compared ignoring case, so a differently cased action string
                    // still matches.
                    if ("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND".equalsIgnoreCase(action)) {
                        //客户端应用 进入前台 触发
                        LoggerFactory.getLogContext().notifyClientEvent("ClientEvent_GotoForeground", null);
                        // 开启实时日志回捞
                        RealTimeTaskRunner.getInstance().startRunner();
                    } else if ("com.alipay.android.broadcast.SEND_FEEDBACK".equalsIgnoreCase(action)) {
                        //用户反馈 Bug_Report 触发
                        String feedback_msg = intent.getStringExtra("feedback_msg");
                        // The extra is passed as is; if it is missing, the event is reported with
                        // a null message.
                        LoggerFactory.getLogContext().notifyClientEvent("bugReport", feedback_msg);
                    } else {
                        // Unknown actions change nothing and only leave a warning in the trace
                        // log.
                        LoggerFactory.getTraceLogger().warn("LoggingLocalReceiver", "no such action: " + action);
                    }
                } catch (Throwable th) {
                    // Any failure from the event or runner calls is logged and not rethrown out of
                    // onReceive.
                    LoggerFactory.getTraceLogger().error("LoggingLocalReceiver", th);
                }
            }
        }
    }
}
