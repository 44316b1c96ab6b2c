// Stand-in for the Yi SDK bridge's per-call callback: each answer goes back to the page as {code, msg, result} under the call's id.
package com.torderix.yisdk.jsbridge.core;

import android.webkit.WebView;

import com.torderix.yisdk.jsbridge.controller.BridgeHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiCallback {

    public static final String CODE_SUCCESS = "1";
    public static final String CODE_FAIL = "0";

    /** The page's id for this call; events registered through the call answer under it too. */
    public final String callbackId;
    public final String callbackName;
    private final WebView webView;

    public ApiCallback(WebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
        this.callbackName = callbackId;
    }

    public void success() {
        invoke(CODE_SUCCESS, null);
    }

    public void success(Object result) {
        invoke(CODE_SUCCESS, result);
    }

    public void fail(String msg) {
        fail(CODE_FAIL, msg);
    }

    public void fail(String code, String msg) {
        JSONObject response = new JSONObject();
        try {
            response.put("code", code);
            response.put("msg", msg);
        } catch (JSONException ignored) {
        }
        BridgeHandler.send(webView, callbackId, response);
    }

    /** Answers with the given code and result. */
    public void invoke(String code, Object result) {
        JSONObject response = new JSONObject();
        try {
            response.put("code", code);
            response.put("result", BridgeHandler.toJsonValue(result));
        } catch (JSONException ignored) {
        }
        BridgeHandler.send(webView, callbackId, response);
    }

    public void onSuccess() {
        success();
    }

    public void onResult(Object result) {
        success(result);
    }

    public void onError(String msg) {
        fail(msg);
    }
}
