/*
 * Handles the page's auth config request by registering the bridge API classes named in its
 * jsApiList. Each name is looked up as a module property that gives a class path, and that class
 * is loaded and passed to ApiRegistry. The callback then gets either one error or one success. The
 * work runs on a new background thread, so the callback fires off the calling thread.
 */
package com.torderix.yisdk.jsbridge.api;

import android.text.TextUtils;
import android.webkit.WebView;

import com.torderix.yisdk.jsbridge.WebLoader;
import com.torderix.yisdk.jsbridge.annotation.JsApiMethod;
import com.torderix.yisdk.jsbridge.util.ModuleConfig;
import com.torderix.yisdk.jsbridge.core.ApiCallback;
import com.torderix.yisdk.jsbridge.core.ApiRegistry;
import com.torderix.yisdk.jsbridge.log.JsLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthApi {
    /**
     * 模块名称
     */
    private static final String MODULE_NAME = "auth";

    /**
     * 返回模块名称
     *
     * @return
     */
    public static String getModuleName() {
        return MODULE_NAME;
    }

    /**
     * config
     *
     * @param webLoader
     * @param view
     * @param param
     * @param callback
     */
    @JsApiMethod
    public static void config(final WebLoader webLoader, final WebView view, final JSONObject param, final ApiCallback callback) {
        //打印参数
        JsLog.logJsonObject(param);
        new Thread(new Runnable() {
            @Override
            public final void run() {
                boolean success = true;
                // The controller's helper is marked as configured before any lookup, so it stays
                // set even when loading a class fails.
                webLoader.getJsHandler().helper.authConfigured = true;
                try {
                    JSONArray array = param.optJSONArray("jsApiList");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            String api = array.optString(i);
                            String path = ModuleConfig.getModuleProperty(view.getContext(), api);
                            // Names with no module property are skipped silently. For ["a","b"]
                            // where only b maps to a class path, only b is registered and the call
                            // still succeeds.
                            if (!TextUtils.isEmpty(path)) {
                                try {
                                    ApiRegistry.register(api, Class.forName(path));
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                    success = false;
                                    callback.onError(e.toString());
                                    // The first missing class reports its error and ends the loop,
                                    // so later names stay unregistered and onSuccess is not sent.
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;

                    // Any other failure, such as an exception thrown by ApiRegistry.register, also
                    // ends the work with a single onError.
                    callback.onError(e.toString());
                }
                if (success) {
                    callback.onSuccess();
                }
            }
        }).start();
    }
}
