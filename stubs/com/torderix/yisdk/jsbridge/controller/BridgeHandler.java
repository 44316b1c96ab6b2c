// Stand-in for the Yi SDK bridge's event sender: native events go to the page under the callback id the page registered for them.
package com.torderix.yisdk.jsbridge.controller;

import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BridgeHandler {

    /** The page's function that takes native answers: _handleMessageFromNative({responseId, responseData}). */
    public static final String JS_RECEIVER = "BwtJSBridge._handleMessageFromNative";

    public final WebView webView;
    /** Event name to the page's callback id, as registerEvent/registerCallback stored them. */
    private final HashMap<String, String> handlers;

    public BridgeHandler(WebView webView, HashMap<String, String> handlers) {
        this.webView = webView;
        this.handlers = handlers;
    }

    public boolean hasHandler(String event) {
        return handlers.containsKey(event);
    }

    /** Sends data to the page's handler of event; nothing happens when none is registered. */
    public void dispatch(String event, WebView view, Object data) {
        String callbackId = handlers.get(event);
        if (callbackId == null) {
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("code", "1");
            response.put("event", event);
            response.put("result", toJsonValue(data));
        } catch (JSONException ignored) {
        }
        send(view == null ? webView : view, callbackId, response);
    }

    public void callHandler(String event, WebView view, Object data) {
        dispatch(event, view, data);
    }

    /** The page's own back handling. */
    public void goBack() {
        dispatch("OnClickNbBack", webView, null);
    }

    public static Object toJsonValue(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value);
        }
        if (value instanceof Collection) {
            return new JSONArray((Collection<?>) value);
        }
        return value;
    }

    /** Runs _handleMessageFromNative({responseId, responseData}) in the page, on its UI thread. */
    public static void send(final WebView view, String callbackId, JSONObject responseData) {
        if (view == null) {
            return;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("responseId", callbackId);
            message.put("responseData", responseData);
        } catch (JSONException ignored) {
        }
        final String js = "javascript:" + JS_RECEIVER + "(" + message + ")";
        view.post(() -> view.loadUrl(js));
    }
}
