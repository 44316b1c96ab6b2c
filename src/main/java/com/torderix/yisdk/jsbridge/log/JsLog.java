/*
 * Sets up the shared LogFacade logger once through initPaySdk, then offers static helpers that
 * format a message with java.util.Formatter and pass it to LogFacade at info, debug or exception
 * level.
 */
package com.torderix.yisdk.jsbridge.log;

import android.content.Context;

import com.torderix.sdk.core.SdkFacade;
import com.torderix.sdk.core.util.StorageUtils;
import com.torderix.logger.LogFacade;
import com.torderix.logger.Logger2;
import com.torderix.logger.format.LogFormatter;
import com.torderix.log.file.AndroidLogger;

import java.util.Formatter;

import org.json.JSONObject;

public final class JsLog {
    private static boolean debugEnabled = true;

    /**
     * setup this log instance
     * @param context
     */
    // 初始化日志
    public static void initPaySdk(Context context){

        Logger2.Builder builder = new Logger2.Builder(context);
        // Console output through AndroidLogger is added only in SDK debug mode; file output is
        // enabled in every mode.
        if (SdkFacade.getInstance().isDebugEnabled()) {
            builder.addListener(new AndroidLogger());
        }
        builder.fileEnabled = true;

        // Log files go to the directory StorageUtils resolves for "bwtCashierSDK"; the formatter,
        // level and flush flag are set on the builder that setDirectory returns.
        Logger2.Builder dirBuilder = builder.setDirectory(StorageUtils.getDir(context, "bwtCashierSDK"));
        dirBuilder.formatter = new LogFormatter();
        // Debug mode uses level 5 with flushing enabled; otherwise level 2 with flushing off.
        dirBuilder.level = SdkFacade.getInstance().isDebugEnabled() ? 5 : 2;
        dirBuilder.flushEnabled = SdkFacade.getInstance().isDebugEnabled();

        LogFacade.initialize(builder.build());
    }

    /**
     * format log message in a format and put it into the format param
     * @param api
     * @param format
     */
    public static void logApi(String api, Object... format){
        // The api argument is the format pattern, so logApi("%s took %d ms", "pay", 30) logs "pay
        // took 30 ms"; a pattern that does not fit its arguments throws from Formatter.
        LogFacade.info("api Called!", new Formatter().format(api, format).toString());
    }

    public static void logException(Throwable et, String message, Object... format){
        LogFacade.exception( new Formatter().format(message, format).toString(), et);
    }
    public static void logJsonObject(JSONObject json){
        if (json == null) {
            LogFacade.info("json", "param is null");
            return;
        }
        LogFacade.info("json", json.toString());
    }

    public static void setDebugEnabled(boolean enableLog) {
        debugEnabled = enableLog;
    }

    /**
     * format log message in a format and put it into the format param
     * @param api
     * @param format
     */
    public static void logWarn(String api, Object... format){
        // Logs at debug level, under the same "json" tag as logJsonObject.
        LogFacade.debug("json", new Formatter().format(api, format).toString());
    }
}
