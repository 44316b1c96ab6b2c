// Stand-in for the Yi SDK bridge's API registry: the page calls prompt("bwtjsbridge://Module:callbackId/method?{json}") and the registered module's @JsApiMethod runs.
package com.torderix.yisdk.jsbridge.core;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torderix.common.util.SignatureHelper;
import com.torderix.yisdk.jsbridge.WebLoader;
import com.torderix.yisdk.jsbridge.annotation.JsApiMethod;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public final class ApiRegistry {

    public static final String SCHEME = "bwtjsbridge";

    private static final Map<String, Map<String, Method>> modules = new HashMap<>();

    private ApiRegistry() {
    }

    /** Exposes the class's public static @JsApiMethod methods under the module name. */
    public static synchronized void register(String module, Class<?> clazz) {
        Map<String, Method> methods = new HashMap<>();
        for (Method method : clazz.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.isAnnotationPresent(JsApiMethod.class) && Modifier.isStatic(method.getModifiers())
                    && types.length == 4 && types[3] == ApiCallback.class) {
                methods.put(method.getName(), method);
            }
        }
        modules.put(module, methods);
    }

    public static synchronized boolean isRegistered(String module) {
        return modules.containsKey(module);
    }

    /**
     * Runs one call from the page. The answer reaches the page through the call's ApiCallback;
     * the text returned here is the prompt's immediate result: "" when the call was taken, else
     * the reason it was not.
     */
    public static String handle(final WebLoader loader, String message, boolean pageLoaded) {
        if (TextUtils.isEmpty(message) || !message.startsWith(SCHEME + "://")) {
            return "not a bridge call";
        }
        Uri uri = Uri.parse(message);
        final String module = uri.getHost();
        final String callbackId = uri.getPort() < 0 ? "" : String.valueOf(uri.getPort());
        String path = uri.getPath();
        final String name = path == null ? "" : path.replace("/", "");
        final Method method;
        synchronized (ApiRegistry.class) {
            Map<String, Method> methods = modules.get(module);
            method = methods == null ? null : methods.get(name);
        }
        if (method == null) {
            return "no such api: " + module + "." + name;
        }
        String query = uri.getEncodedQuery();
        final JSONObject params;
        try {
            params = TextUtils.isEmpty(query) ? new JSONObject() : new JSONObject(Uri.decode(query));
        } catch (JSONException e) {
            return "bad params";
        }
        final ApiCallback callback = new ApiCallback(loader.getWebView(), callbackId);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                method.invoke(null, loader, loader.getWebView(), params, callback);
            } catch (IllegalAccessException | InvocationTargetException e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                SignatureHelper.logConcurrent("bridge call " + module + "." + name + " failed: " + cause);
                callback.fail(String.valueOf(cause));
            }
        });
        return "";
    }
}
