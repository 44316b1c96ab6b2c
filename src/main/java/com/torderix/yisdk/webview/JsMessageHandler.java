/*
 * Delivers queued bridge events to the page on the handler's Looper thread, with msg.what choosing
 * the target. Codes 2 to 6 go to the page function named in the matching BwtJsObj2 field. Codes 7
 * to 13 and 20 to 22 all call bwtNoticeToH5 and differ only in the log tag. Code 1 turns
 * QrCodeInfo JSON into an image payload for the scan callback. Unknown codes are only logged, and
 * while the bridge's webView is null every message is dropped.
 */
package com.torderix.yisdk.webview;

import android.os.Handler;
import android.os.Message;

import com.torderix.sdk.model.QrCodeInfo;
import com.torderix.sdk.core.util.BitmapEncoder;

final class JsMessageHandler extends Handler {
    final BwtJsObj2 jsObj;

    JsMessageHandler(BwtJsObj2 jsObj) {
        super();
        this.jsObj = jsObj;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Only the default branch uses this, to choose between the literal null and
        // msg.obj.toString().
        boolean isNull = true;
        super.handleMessage(msg);
        if (this.jsObj.webView != null) {
            String payload;
            String callbackName;
            switch (msg.what) {
                case 1: {
                    if (msg.obj == null) {
                        payload = "null";
                    } else {
                        payload = msg.obj.toString();
                    }
                    // A null obj becomes the text null before parsing. The parsed QrCodeInfo is
                    // encoded by BitmapEncoder with the WebView's context and wrapped as
                    // {"image_data":...}.
                    String imageData = BwtJsObj2.wrapImageData(BitmapEncoder.encode(this.jsObj.jsonConverter.fromJson(payload, QrCodeInfo.class), this.jsObj.webView.getContext()));
                    // The callback name doubles as the log tag, as it does in cases 2 to 6.
                    this.jsObj.evaluateJs(jsObj.scanCallbackName, imageData, jsObj.scanCallbackName);
                    return;
                }
                case 2:
                    // The name is read at delivery rather than at queueing, so changing the field
                    // redirects events that are still pending.
                    callbackName = jsObj.errorCallbackName;
                    this.jsObj.evaluateJs(callbackName, msg.obj, callbackName);
                    return;
                case 3:
                    callbackName = jsObj.authCallbackName;
                    this.jsObj.evaluateJs(callbackName, msg.obj, callbackName);
                    return;
                case 4:
                    callbackName = jsObj.payCallbackName;
                    this.jsObj.evaluateJs(callbackName, msg.obj, callbackName);
                    return;
                case 5:
                    callbackName = jsObj.successCallbackName;
                    this.jsObj.evaluateJs(callbackName, msg.obj, callbackName);
                    return;
                case 6:
                    callbackName = jsObj.closeCallbackName;
                    this.jsObj.evaluateJs(callbackName, msg.obj, callbackName);
                    return;
                case 7:
                    // msg.obj is passed as is and evaluateJs calls its toString, so senders must
                    // queue finished JSON here.
                    this.jsObj.evaluateJs("bwtNoticeToH5", msg.obj, "SDKAUTH_SUCCESS_NOTICE");
                    return;
                case 8:
                    this.jsObj.evaluateJs("bwtNoticeToH5", msg.obj, "SDKAUTH_FAIL_NOTICE");
                    return;
                case 9:
                    this.jsObj.evaluateJs("bwtNoticeToH5", msg.obj, "OPEN_USER_SUCCESS");
                    return;
                case 10:
                    this.jsObj.evaluateJs("bwtNoticeToH5", msg.obj, "OPEN_USER_FAIL");
                    return;
                case 11:
                    this.jsObj.evaluateJs("bwtNoticeToH5", msg.obj, "SCREEN_SHOT");
                    return;
                case 12:
                    this.jsObj.evaluateJs("bwtNoticeToH5", msg.obj, "LOCATION_RESULT");
                    return;
                case 13:
                    this.jsObj.evaluateJs("bwtNoticeToH5", msg.obj, "LOCATION_STATUS_RESULT");
                    return;
                case 20:
                    this.jsObj.evaluateJs("bwtNoticeToH5", msg.obj, "QRCODEDDH");
                    return;
                case 21:
                    this.jsObj.evaluateJs("bwtNoticeToH5", msg.obj, "QRCODEDDH_AUTH");
                    return;
                case 22:
                    this.jsObj.evaluateJs("bwtNoticeToH5", msg.obj, "BLUETOOTHSTATECHANGE");
                    return;
                default:
                    // Unknown codes never reach the page; the payload is only logged under the
                    // method name default.
                    if (msg.obj != null) {
                        isNull = false;
                    }
                    if (isNull) {
                        payload = "null";
                    } else {
                        payload = msg.obj.toString();
                    }
                    BwtJsObj2.logMethodCall("default", payload);
                    return;
            }
        }
    }
}
