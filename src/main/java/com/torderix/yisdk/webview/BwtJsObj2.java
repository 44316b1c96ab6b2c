/*
 * Bridges native results to the page in a WebView, and every path ends in evaluateJs, which turns
 * a function name and a value into a javascript: URL and loads it. SDK callbacks use notifyH5 or
 * notifyError instead. These only queue a Message on JsMessageHandler, which later picks the page
 * function by event type and calls evaluateJs. The handler reads the callback-name fields when it
 * delivers a message, so a name must be set before its event is posted. The static helpers start
 * and stop the image-store observers of one shared MediaObserverManager.
 */
package com.torderix.yisdk.webview;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.torderix.sdk.core.SdkFacade;
import com.torderix.sdk.callback.CityListCallback;
import com.torderix.common.util.SignatureHelper;
import com.torderix.sdk.core.util.json.JsonConverter;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.core.util.MediaObserverManager;
import com.torderix.yisdk.trip.validate.PreValidator;
import com.torderix.yisdk.webview.common.BridgeEventListener;
import com.torderix.yisdk.webview.common.command.DispatchCommand;
import com.torderix.yisdk.webview.common.command.ForwardCommand;
import com.torderix.yisdk.webview.common.command.JsCallCommand;
import com.torderix.yisdk.webview.common.command.PayCommand;
import com.torderix.yisdk.webview.common.entity.LocationResult;
import com.torderix.yisdk.webview.common.entity.NoticeH5Result;
import com.torderix.yisdk.webview.common.entity.QrCodeError;

import java.util.HashMap;
import java.util.Map;

public final class BwtJsObj2 {
    /**
     * The value is inserted verbatim, so it must already be a JS literal or JSON; for example
     * ("cb", "{\"a\":1}") gives javascript:cb({"a":1}).
     */
    private static final FunctionalInterfaces.BiFunction<String, String, String> jsFormatter = (fn, value) -> String.format("javascript:%s(%s)", fn, value);

    /**
     * Shared by all instances; while it is null, registerMediaObservers and
     * unregisterMediaObservers do nothing.
     */
    static MediaObserverManager mediaManager;
    String authCallbackName;
    WebView backupWebView;
    String closeCallbackName;
    String errorCallbackName;
    JsonConverter jsonConverter;
    String payCallbackName;
    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so
     * queued events run on that thread.
     */
    private Handler messageHandler = new JsMessageHandler(this);
    String scanCallbackName;
    String successCallbackName;
    long timestamp;
    WebView webView;

    /**
     * Null data becomes the literal null, so ("cb", null, t) loads javascript:cb(null); the tag
     * only labels the log line.
     */
    public final void evaluateJs(String fnName, Object data, String tag) {
        boolean isEmpty = data == null;
        String value;
        if (isEmpty) {
            value = "null";
        } else {
            value = data.toString();
        }
        logMethodCall(tag, fnName + " -> " + data);
        String js = jsFormatter.apply(fnName, value);
        webView.loadUrl(js);
    }

    /**
     * Clears the observed paths, stamps startTime, then registers new observers for the internal
     * and external image URIs without descendants; unregisterMediaObservers relies on the observer
     * fields set here.
     */
    public static void registerMediaObservers() {
        if (mediaManager != null) {
            MediaObserverManager manager = mediaManager;
            MediaObserverManager.checkThread();
            manager.observedPaths.clear();
            manager.startTime = System.currentTimeMillis();
            // Both observers deliver their change notifications through the manager's own handler.
            manager.internalObserver = manager.new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, manager.handler);
            manager.externalObserver = manager.new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, manager.handler);
            manager.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, manager.internalObserver);
            manager.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, manager.externalObserver);
        }
    }

    /**
     * A failed unregister is only printed, and the field is nulled anyway, so a repeated call
     * skips that observer.
     */
    public static void unregisterMediaObservers() {
        if (mediaManager != null) {
            MediaObserverManager manager = mediaManager;
            MediaObserverManager.checkThread();
            if (manager.internalObserver != null) {
                try {
                    manager.context.getContentResolver().unregisterContentObserver(manager.internalObserver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                manager.internalObserver = null;
            }
            if (manager.externalObserver != null) {
                try {
                    manager.context.getContentResolver().unregisterContentObserver(manager.externalObserver);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                manager.externalObserver = null;
            }
            // Resetting startTime to 0 and clearing the paths leaves the manager as it was before
            // registration.
            manager.startTime = 0;
            manager.observedPaths.clear();
        }
    }

    /**
     * Passes the scanned text to PreValidator with the activity's log tag, and the outcome arrives
     * on callback.
     */
    static final void notifyDdhResult(String result, CityListCallback callback) {
        PreValidator.preValidate(result, BwtQrCodeWebviewActivity.logTag, callback);
    }

    /**
     * Only the command's orderId is sent, and the second argument is always null here.
     */
    static final void sendQrCodeResult(PayCommand command, CityListCallback callback) {
        SdkFacade.getInstance().requestAuth(command.orderId, null, callback);
    }

    public BwtJsObj2(WebView view) {
        this.webView = view;
        this.jsonConverter = new JsonConverter();
    }

    /**
     * Nothing is escaped, which fits base64 text because it has no quotes; for example "QUJD"
     * gives {"image_data":"QUJD"}.
     */
    public static String wrapImageData(String base64Image) {
        return "{\"image_data\":\"" + base64Image + "\"}";
    }

    static void logMessage(String message) {
        SignatureHelper.logConcurrent("BwtSdkManager: " + message);
    }

    /**
     * For example ("call", "x -> y") logs "BwtSdkManager: [method:call]:x -> y".
     */
    static void logMethodCall(String methodName, String message) {
        logMessage(String.format("[method:%s]:%s", methodName, message));
    }

    /**
     * Serializes {"status":code} as the inner JSON of a NoticeH5Result and queues it as event 13,
     * which the handler sends to bwtNoticeToH5.
     */
    public final void notifyLocationStatus(int statusCode) {
        Map hashMap = new HashMap();
        hashMap.put("status", Integer.valueOf(statusCode));
        NoticeH5Result noticeH5Result = new NoticeH5Result("0010", "0000", "0000", this.jsonConverter.toJson(hashMap));
        notifyH5(this.jsonConverter.toJson(noticeH5Result), 13);
    }

    /**
     * Serializes a QrCodeError and queues it; eventType selects the page function in
     * JsMessageHandler, so 6 goes to closeCallbackName.
     */
    public final void notifyError(String errorCode, String errorMessage, int eventType) {
        QrCodeError qrCodeError = new QrCodeError(errorCode, errorMessage);
        String errorJson = this.jsonConverter.toJson(qrCodeError);
        Message msg = this.messageHandler.obtainMessage();
        msg.what = eventType;
        msg.obj = errorJson;
        this.messageHandler.sendMessage(msg);
    }

    /**
     * Only queues the data, and the page is called later on the handler's thread; nothing is sent
     * if webView is null by then.
     */
    public final void notifyH5(String data, int eventType) {
        Message message = this.messageHandler.obtainMessage();
        message.what = eventType;
        message.obj = data;
        this.messageHandler.sendMessage(message);
    }

    BridgeEventListener eventListener;

    public final void setEventListener(BridgeEventListener listener) {
        this.eventListener = listener;
    }

    /** Screenshots are watched while the page is in front. */
    public final void register() {
        registerMediaObservers();
    }

    public final void unregister() {
        unregisterMediaObservers();
    }

    /**
     * These helpers load the script at once on the calling thread, whereas notifyH5 and
     * notifyError defer through the handler.
     */
    public final void send(String fnName, Object data, String tag) {
        evaluateJs(fnName, data, tag);
    }

    public final void dispatch(DispatchCommand command) {
        evaluateJs(command.name, command.data, "dispatch");
    }

    public final void forward(ForwardCommand command) {
        evaluateJs(command.name, command.data, "forward");
    }

    public final void call(String fnName, String params) {
        evaluateJs(fnName, params, "call");
    }

    /**
     * callbackId serves only as the log tag and is not part of the script.
     */
    public final void invoke(JsCallCommand command) {
        evaluateJs(command.method, command.params, command.callbackId);
    }

    public final void post(String fnName, String data) {
        evaluateJs(fnName, data, "post");
    }

    public final void onLocationPermission(int status) {
        notifyLocationStatus(status);
    }

    /**
     * A null location gives empty coordinates and code 0001, and a real one gives code 0000; both
     * go out as event 12.
     */
    public final void onLocation(Location location) {
        LocationResult result = location == null ? new LocationResult("", "", "")
                : new LocationResult("" + location.getLatitude(), "" + location.getLongitude(), "");
        String code = location == null ? "0001" : "0000";
        NoticeH5Result noticeH5Result = new NoticeH5Result("0005", code, code, this.jsonConverter.toJson(result));
        notifyH5(this.jsonConverter.toJson(noticeH5Result), 12);
    }

    /** The page is in front again. */
    public final void notifyPageShow(Activity activity) {
        // The activity's simple class name is only the log tag, and the script is always
        // javascript:onBwtShow(null).
        evaluateJs("onBwtShow", null, activity.getClass().getSimpleName());
    }

    /** {"result": text}, the data part of a code answer. */
    public static String toResultData(String text) {
        // The method is static, so it builds its own JsonConverter instead of using an instance's.
        Map<String, String> map = new HashMap<>();
        map.put("result", text);
        return new JsonConverter().toJson(map);
    }
}
