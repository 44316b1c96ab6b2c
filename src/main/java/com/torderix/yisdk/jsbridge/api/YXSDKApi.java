/*
 * Exposes native features to H5 pages through a JavaScript bridge. Every public static method
 * marked JsApiMethod takes the same four arguments: the loader, the WebView, the page's JSON
 * parameters and an ApiCallback. It answers through callback.success or callback.fail. Parameters
 * are read with optString, so a missing key arrives as an empty string, and blank checks reject it
 * before any SDK call. Methods that need the host activity go through loader.init, whose second
 * lambda is the fallback that fails the call; metro methods also go through
 * GzMetroHelper.ifAvailable and, for user-scoped calls, GzMetroHelper.checkInit. Event-style
 * methods register a JS callback name under an event key so native code can answer later, and
 * screen brightness is the only state held here, in one static field.
 */
package com.torderix.yisdk.jsbridge.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torderix.sdk.core.SdkFacade;
import com.torderix.sdk.callback.CityListCallback;
import com.torderix.sdk.callback.ResultCallback;
import com.torderix.sdk.callback.VoidCallback;
import com.torderix.sdk.model.AccessResult;
import com.torderix.sdk.model.QrCodeInfo;
import com.torderix.qrcode.request.AuthCache;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.core.util.BitmapEncoder;
import com.torderix.sdk.core.helper.TextHelper;
import com.torderix.sdk.core.common.UserRegistry;
import com.torderix.sdk.core.helper.NetworkUtils;
import com.torderix.sdk.core.util.ScreenBrightness;
import com.torderix.sdk.core.util.StorageUtils;
import com.torderix.auth.session.SdkAuthManager;
import com.torderix.storage.BwtDataHelper;
import com.torderix.storage.StringStore;
import com.torderix.common.util.DeviceUtils;
import com.torderix.common.util.JsonSerializer;
import com.torderix.common.util.LocationHelper;
import com.torderix.sdk.core.util.CryptoUtils;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;
import com.torderix.core.tuple.Pair2;
import com.torderix.core.tuple.Quadruple;
import com.torderix.yisdk.H5Config;
import com.torderix.yisdk.YiSdkManager;
import com.torderix.yisdk.config.Constants;
import com.torderix.yisdk.ddh.DDHQrCodeConfig;
import com.torderix.yisdk.ddh.IDDHGetQrCodeStart;
import com.torderix.yisdk.ddh.UQrCodeRes;
import com.torderix.yisdk.gzmetro.BridgeCallback;
import com.torderix.yisdk.gzmetro.BridgeResponse;
import com.torderix.yisdk.gzmetro.BridgeResultCallback;
import com.torderix.yisdk.gzmetro.GzCallBackAdapter;
import com.torderix.yisdk.gzmetro.GzCallBackHandler;
import com.torderix.yisdk.gzmetro.GzCallBackListener;
import com.torderix.yisdk.gzmetro.GzCallBackObserver;
import com.torderix.yisdk.gzmetro.GzCallBackReceiver;
import com.torderix.yisdk.gzmetro.GzCallBackSubscriber;
import com.torderix.yisdk.gzmetro.GzCallBackTracker;
import com.torderix.yisdk.gzmetro.GzCallBackWatcher;
import com.torderix.yisdk.gzmetro.GzLibListener;
import com.torderix.yisdk.gzmetro.GzMetroHelper;
import com.torderix.yisdk.gzmetro.GzRequestParams;
import com.torderix.yisdk.jsbridge.WebLoader;
import com.torderix.yisdk.jsbridge.annotation.JsApiMethod;
import com.torderix.yisdk.jsbridge.core.ApiCallback;
import com.torderix.yisdk.jsbridge.log.JsLog;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;
import com.torderix.yisdk.pay.BridgePayCallback;
import com.torderix.yisdk.pay.CallbackHolder;
import com.torderix.yisdk.pay.PayChannel;
import com.torderix.yisdk.pay.alipay.AlipayChannel;
import com.torderix.yisdk.pay.wechat.WechatChannel;
import com.torderix.yisdk.trip.validate.PreValidator;
import com.torderix.yisdk.webview.BwtJsObj2;
import com.torderix.yisdk.webview.BwtQrCodeWebviewActivity;
import com.torderix.yisdk.webview.common.entity.LocationResult;
import com.torderix.yisdk.yisdkinterface.OnOpenUserCallBack;
import com.infothinker.gzmetrolite.GZQRCode;
import com.infothinker.gzmetrolite.GZQRLib;
import com.infothinker.gzmetrolite.GzPresenter;
import com.infothinker.gzmetrolite.contract.GzApi;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YXSDKApi {
    /**
     * Constant returned by getModuleName, which is its only reader in this class.
     */
    private static final String MODULE_NAME = "yxsdk";

    /**
     * Brightness saved by lightMaximum before it forces 255, and reapplied by lightRestore. Being
     * static, it is shared by every loader and page in the process. Because it starts at 255, a
     * lightRestore with no earlier lightMaximum sets brightness to 255.
     */
    private static int sScreenBrightness = 255;

    public static String getModuleName() {
        return MODULE_NAME;
    }

    /**
     * Logs the page's JSON through JsLog and always replies success with writeLogToNative set to
     * "true"; nothing in the parameters is checked.
     */
    @JsApiMethod
    public static void writeLogToNative(WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        Map<String, String> map = new HashMap<>();
        map.put("writeLogToNative", Boolean.toString(true));
        callback.success(map);
    }

    @JsApiMethod
    public static void clearSDKCache(WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        // getInstance runs before the static clearCache, and its return value is not used.
        SdkFacade.getInstance();
        SdkFacade.clearCache();
        callback.success();
    }

    /**
     * Calls BwtDataHelper.clearH5, the same helper that nativeSetStorage and nativeGetStorage use
     * for H5 values, then replies success with no payload.
     */
    @JsApiMethod
    public static void clearNativeStorage(WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        BwtDataHelper.clearH5();
        callback.success();
    }

    @JsApiMethod
    public static void takeScreenshot(WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
    }

    /**
     * Requests a QR code for userId, cardId and serviceScope, and all three are required; a blank
     * one fails at once with the empty-parameter message and no request is made.
     */
    @JsApiMethod
    public static void getQrCode(WebLoader loader, WebView view, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        String memberId = object.optString("userId");
        String cardId = object.optString("cardId");

        String serviceScope = object.optString("serviceScope");

        if (ValueChecks.anyBlank(memberId, cardId, serviceScope)) {
            callback.fail("参数为空!");
            return;
        }

        // The two trailing empty strings are passed as given, and the result arrives
        // asynchronously through ResultCallback rather than from this call.
        SdkFacade.getInstance().requestQrCode(memberId, cardId, serviceScope, "", "",
                new ResultCallback() {
                    @Override
                    public void onSuccess(QrCodeInfo result) {
                        // Renders QrCodeInfo to image data with the host activity through
                        // BitmapEncoder, then wraps it with BwtJsObj2.wrapImageData, so the page
                        // receives one string rather than a map.
                        String data = BwtJsObj2.wrapImageData(BitmapEncoder.encode(result, loader.getActivity2()));
                        callback.success(data);
                    }

                    @Override
                    public void onFail(final String resultCode, final String resultMsg) {
                        // Failure is sent as the JSON string built by failData, so the page can
                        // read resultCode and resultMsg from it.
                        callback.fail(failData(resultCode, resultMsg));
                    }
                });

    }

    /**
     * Both memberId and phone are required; PreValidator.preValidate then fetches the list
     * asynchronously and the reply comes from its callback.
     */
    @JsApiMethod
    public static void getCityList(WebLoader loader, WebView view, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        String memberId = object.optString("memberId");
        String phone = object.optString("phone");

        if (ValueChecks.anyBlank(memberId, phone)) {
            callback.fail("参数为空!");
            return;
        }

        PreValidator.preValidate(memberId, phone, new CityListCallback() {
            @Override
            public void onSuccess(final List<Object> datas) {
                Map<String, String> map = new HashMap<>();
                // The whole list is serialised into one JSON string under the key result, so the
                // page has to parse that value a second time.
                map.put("result", JsonSerializer.toJson(datas));
                callback.success(map);
            }

            @Override
            public void onFail(final String resultCode, final String resultMsg) {
                callback.fail(failData(resultCode, resultMsg));
            }
        });
    }

    @JsApiMethod
    public static void positionCity(WebLoader loader, WebView view, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);

        LocationHelper.LocationCallback lcb = (location -> {
            // A null location fails with an empty message, so the page gets no reason text.
            if (null == location) {
                callback.fail("");
            } else {
                // Latitude and longitude become strings by concatenation with an empty string, and
                // the third LocationResult field is left empty.
                LocationResult result = new LocationResult("" + location.getLatitude(),
                        "" + location.getLongitude(), "");
                String s = JsonSerializer.toJson(result);
                callback.success(s);
            }
        });
        // Needs the host activity; the page is answered only from the lambda above, once
        // LocationHelper calls it.
        LocationHelper.getInstance().requestLocation(loader.getActivity2(), lcb);
    }

    @JsApiMethod
    public static void setScreenAlwaysLight(WebLoader loader, WebView view, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        String always = object.optString("always");
        Activity activity = loader.getActivity2();
        // With no host activity there is no window to change, so the call fails.
        if (activity == null) {
            callback.fail("called failed!");
        } else {
            // Window flags are changed on the UI thread, and the success below is sent without
            // waiting for this task to run.
            activity.runOnUiThread(() -> {
                // Only the exact string "1" keeps the screen on; "0", "true" or a missing value
                // (an empty string) all clear the flag.
                if (ValueChecks.isStringEqual(always, "1")) {
                    activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
            callback.success();
        }

    }

    @JsApiMethod
    public static void getDeviceId(WebLoader loader, WebView view, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        // The id comes from StorageUtils.getDeviceId. That source differs from the Android ID
        // returned as deviceId by getDeviceInfo, so the two methods can report different values.
        String deviceId = StorageUtils.getDeviceId(loader.getActivity2());
        Map<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        callback.success(map);
    }

    @JsApiMethod
    public static void getAppInfo(WebLoader loader, WebView view, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);

        Map<String, String> map = new HashMap<>();
        map.put("appVersion", "0200");
        // bundleId is the host's package name, appId comes from StringStore.getThirdValue, and
        // appVersion above is a fixed string.
        map.put("bundleId", loader.getActivity2().getPackageName());
        map.put("appId", StringStore.getThirdValue());
        callback.success(map);
    }

    @JsApiMethod
    public static void getDeviceInfo(WebLoader loader, WebView view, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        Map<String, String> map = new HashMap<>();
        map.put("sdkVersion", "2.0.0");
        map.put("yxsdkVersion", "1.6.6");
        map.put("deviceType", "Android");
        // systemVersion is the numeric API level, not the release name: a device whose SDK_INT is
        // 30 reports "30".
        map.put("systemVersion", "" + Build.VERSION.SDK_INT);
        // deviceId here is the Android ID read through DeviceUtils.
        map.put("deviceId", DeviceUtils.getAndroidId(loader.getActivity2()));
        map.put("bundleId", loader.getActivity2().getPackageName());
        // The whole map is logged with the method name through logwithMethodName before it is
        // returned.
        logwithMethodName("getDeviceInfo", JsonSerializer.mapToJson(map));
        callback.success(map);
    }

    @JsApiMethod
    public static void isNetWorkConnect(WebLoader loader, WebView view, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        boolean connected = NetworkUtils.isNetworkConnected(loader.getActivity2());
        Map<String, String> map = new HashMap<>();
        // connect is "1" when NetworkUtils reports a connection and "0" otherwise; this method has
        // no failure path.
        map.put("connect", String.valueOf(connected ? 1 : 0));
        callback.success(map);
    }

    @JsApiMethod
    public static void openBrowser(WebLoader loader, WebView view, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        String url = object.optString("url");
        // An empty or missing url fails before any intent is built.
        if (TextUtils.isEmpty(url)) {
            callback.fail("url is null");
            return;
        }

        Context context = loader.getActivity2();
        Intent openBrowser = new Intent(Intent.ACTION_VIEW);
        try {
            Uri uri = Uri.parse(url);
            openBrowser.setData(uri);
            openBrowser.addCategory(Intent.CATEGORY_BROWSABLE);
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-Activity context. getActivity2 returns an Activity, so this test is true only
            // for null, and startActivity then throws inside the try.
            if (!(context instanceof Activity)) {
                openBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(openBrowser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.success();
    }

    @JsApiMethod
    public static void lightMaximum(WebLoader loader, WebView view, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        // Runs on the UI thread because it changes window flags and brightness, and success is
        // sent before this task runs.
        loader.getActivity2().runOnUiThread(() -> {
            // Current brightness is saved before 255 is forced so that lightRestore can put it
            // back. Calling lightMaximum twice without a restore saves 255 the second time, and
            // lightRestore then leaves the screen at 255.
            sScreenBrightness = ScreenBrightness.getBrightness(loader.getActivity2());
            loader.getActivity2().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ScreenBrightness.setBrightness(loader.getActivity2(), 255);
        });
        callback.success();
    }

    @JsApiMethod
    public static void lightRestore(WebLoader loader, WebView view, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        loader.getActivity2().runOnUiThread(() -> {
            loader.getActivity2().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Reapplies the value saved by the last lightMaximum, or 255 if none ran. The
            // clearFlags above also removes a keep-on flag set by setScreenAlwaysLight, since both
            // methods use the same FLAG_KEEP_SCREEN_ON.
            ScreenBrightness.setBrightness(loader.getActivity2(), sScreenBrightness);
        });
        callback.success();
    }

    @JsApiMethod
    public static void lightRestoreWillResignActive(WebLoader loader, WebView view, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        // Delegates with the same arguments, so it restores brightness and replies exactly as
        // lightRestore does.
        lightRestore(loader, view, object, callback);
    }

    @JsApiMethod
    public static void getAccessId(WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        String memberId = object.optString("memberId");
        if (ValueChecks.isBlank(memberId)) {
            callback.fail("参数为空!");
            return;
        }
        // verifyAccess returns a tuple whose first element says whether stored access is valid and
        // whose fourth element holds the accessAppId returned to the page.
        Quadruple<Boolean, String, String, String> quadruple = SignatureHelper.getSessionWrapper(memberId).verifyAccess();
        if (quadruple.first) {
            Map<String, String> map = new HashMap<>();
            map.put("accessAppId", quadruple.fourth);
            callback.success(map);
        } else {
            // Without valid access the member is authorised first, with the tag string passed as
            // given. After success the access id is read again from SdkAuthManager, not from the
            // earlier tuple, which was not valid.
            YiSdkManager.SingletonHolder.instance.authorize(memberId, new VoidCallback() {
                @Override
                public void onSuccess() {
                    Map<String, String> map = new HashMap<>();
                    Quadruple<Boolean, String, String, String> result = SdkAuthManager.getSdkAuthResult(memberId);
                    map.put("accessAppId", result.fourth);
                    callback.success(map);
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    String cr = failData(errorCode, errorMsg);
                    callback.fail(cr);
                }
            }, "Hybrid-getAccessId");
        }
    }

    @JsApiMethod
    public static void transformUserId(WebLoader loader, WebView view, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        String memberId = object.optString("memberId");
        String cgyxMemberId = object.optString("userId");
        // Saves a mapping from memberId to userId in UserRegistry. Neither value is checked, so
        // empty strings are saved as given and success is always reported.
        UserRegistry.getInstance().saveMapping(memberId, cgyxMemberId);
        callback.success();
    }

    @JsApiMethod
    public static void encryptRandom(WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        String userId = object.optString("userId");
        String originStr = object.optString("originStr");
        if (ValueChecks.anyBlank(userId, originStr)) {
            callback.fail("参数为空!");
            return;
        }
        // The lambda returns a pair: the first element is the ciphertext and the second a status
        // message. An empty first element marks failure, and the second element is then the reason
        // sent to the page.
        FunctionalInterfaces.BiFunction<String, String, Pair2<String, String>> securityFunction = (mUserId, mOriginStr) -> {
            Pair2<String, String> pairResult;
            if (!ValueChecks.allNotBlank(mUserId, mOriginStr)) {
                pairResult = new Pair2<>("", "request params is null");
                return pairResult;
            }
            // The key is the access result cached by AuthCache for this user; if no result is
            // cached, the pair carries a failure message instead.
            AccessResult result = AuthCache.Holder.getInstance().getAccessResult(mUserId);

            if (result == null) {
                pairResult = new Pair2<>("", "this user's SessionAuthResult  is null");
                return pairResult;
            }

            String accessPublicSecret = result.accessPublicSecret;
            if (TextHelper.isEmpty(accessPublicSecret)) {
                pairResult = new Pair2<>("", "this user's SessionAuthResult -- publickey   is null");
                return pairResult;
            }

            // Encrypts the page's originStr with the user's accessPublicSecret; the success
            // message in the pair is not sent to the page.
            String second = CryptoUtils.encrypt(mOriginStr, accessPublicSecret);
            pairResult = new Pair2<>(second, "encryptRandom success!");
            return pairResult;
        };
        Pair2<String, String> result = securityFunction.apply(userId, originStr);
        // A blank ciphertext, whether from a failed check or an empty encryption result, fails the
        // call with the message from the pair's second element.
        if (ValueChecks.isBlank(result.first)) {
            callback.fail(result.second);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("encryptRandom", result.first);
        callback.success(map);

    }

    @JsApiMethod
    public static void openForCreateUser(WebLoader loader, WebView view, JSONObject object, final ApiCallback callback) {
        JsLog.logJsonObject(object);
        String memberId = object.optString("memberId");
        String cityId = object.optString("cityId");
        // memberId and cityId are both required. dredgeApp runs asynchronously, and its failure
        // reaches the page as failData JSON.
        if (ValueChecks.anyBlank(memberId, cityId)) {
            callback.fail("参数为空!");
            return;
        }

        YiSdkManager.SingletonHolder.instance.dredgeApp(memberId, cityId, new OnOpenUserCallBack() {
            @Override
            public void onSuccess() {
                callback.success();
            }

            @Override
            public void onFail(final String errorCode, final String errorMessage) {
                callback.fail(failData(errorCode, errorMessage));
            }
        });
    }

    @JsApiMethod
    public static void cgyxSign(WebLoader loader, WebView view, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        String memberId = object.optString("memberId");
        String body = object.optString("bodyStr");
        String timestamp = object.optString("timestamp");
        String nonce = object.optString("nonce");
        String random = object.optString("random");
        String version = object.optString("version");
        // The JSON key sequence becomes businessKey and SignType, with a capital S, becomes mode.
        // No field is checked, so missing keys reach YiSdkManager.encrypt as empty strings, with
        // random passed last.
        String businessKey = object.optString("sequence");
        String mode = object.optString("SignType");

        String encryptResult = YiSdkManager.SingletonHolder.instance.encrypt(memberId, body, timestamp, nonce, version, businessKey
                , mode, random);
        Map<String, String> map = new HashMap<>();
        map.put("signature", encryptResult);
        callback.success(map);
    }

    /**
     * Reads the same fields as cgyxSign but signs with YiSdkManager.encode, which takes no user
     * argument, so the signature depends only on the request fields.
     */
    @JsApiMethod
    public static void cgyxSignWithPlatFormPublicKey(WebLoader loader, WebView view, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        String userId = object.optString("userId");
        String body = object.optString("bodyStr");
        String timestamp = object.optString("timestamp");
        String nonce = object.optString("nonce");
        String random = object.optString("random");
        String version = object.optString("version");
        String businessKey = object.optString("sequence");
        String mode = object.optString("SignType");

        String encryptResult = YiSdkManager.SingletonHolder.instance.encode(body, timestamp, nonce, version, businessKey, mode, random);
        Map<String, String> map = new HashMap<>();
        map.put("signature", encryptResult);
        callback.success(map);
    }

    @JsApiMethod
    public static void cgyxVerify(WebLoader loader, WebView view, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        String userId = object.optString("userId");
        String body = object.optString("bodyStr");
        String timestamp = object.optString("timestamp");
        String nonce = object.optString("nonce");
        String signature = object.optString("signature");
        String version = object.optString("version");
        String businessKey = object.optString("sequence");

        // verify is "1" for a valid signature and "0" otherwise. The reply is always success, so
        // the page must test verify itself.
        boolean result = YiSdkManager.SingletonHolder.instance.verify(userId, signature, body, timestamp, nonce, businessKey);
        Map<String, String> map = new HashMap<>();
        map.put("verify", String.valueOf(result ? 1 : 0));
        callback.success(map);
    }

    /**
     * Starts a payment-agreement signing flow. Errors carry BWT_CASHIER codes: 2000 for missing or
     * malformed input, 2001 for an unknown signType, 2011 when the chosen payment SDK is not
     * available.
     */
    @JsApiMethod
    public static void thirdSign(WebLoader loader, WebView view, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        log("thirdSign called!");
        if (object == null) {
            callback.fail("BWT_CASHIER_2000", "参数为空");
            return;
        }
        try {
            if (object == null) {
                callback.fail("BWT_CASHIER_2000", "输入参数错误");
                return;
            }
            // getString throws JSONException when signType or sign_form is missing, and the catch
            // below turns that into code 2000.
            String signType = object.getString("signType");
            String signForm = object.getString("sign_form");
            PayChannel channel;
            // Only the exact values AliSign and WechatSign pick a channel; any other value,
            // including a different letter case, leaves channel null.
            switch (signType) {
                case "AliSign":
                    channel = new AlipayChannel();
                    break;
                case "WechatSign":
                    channel = new WechatChannel();
                    break;
                default:
                    channel = null;
                    break;
            }
            if (channel == null) {
                callback.fail("BWT_CASHIER_2001", "不支持的签约方式");
            } else if (!channel.isAvailable()) {
                callback.fail("BWT_CASHIER_2011", "支付SDK未集成");
            } else {
                // BridgePayCallback wraps the bridge callback, so the signing result answers the
                // page later rather than from this method.
                BridgePayCallback payCallback = new BridgePayCallback(callback);
                if (channel instanceof WechatChannel) {
                    // For WeChat the wrapper is also stored in the static CallbackHolder.callback,
                    // replacing any earlier one, so code reading that field sees only the most
                    // recent WeChat signing.
                    CallbackHolder.callback = payCallback;
                }
                Activity activity = loader.getActivity2();
                // parseParams reads the channel's own fields from the full JSON before launch is
                // given signForm and the host activity.
                channel.parseParams(object);
                channel.launch(activity, signForm, payCallback);
            }
        } catch (JSONException e) {
            callback.fail("BWT_CASHIER_2000", "输入参数错误!");
        }
    }

    /**
     * Starts metro QR generation. This method never sends success itself; later results can reach
     * the page through the callback kept on the helper and through the ReceiveGzQrCode
     * registration.
     */
    @JsApiMethod
    public static void getGzQrCode(final WebLoader loader, WebView view, JSONObject object, final ApiCallback callback) {
        JsLog.logJsonObject(object);
        log("GuangZhouMetro getGzQrCode called!");
        if (object == null) {
            callback.fail("BWT_CASHIER_2000", "参数为空");
            return;
        }
        // Maps the ReceiveGzQrCode event to this call's JS callback name before the container and
        // metro checks run.
        loader.getJsHandler().registerCallback("ReceiveGzQrCode", callback.callbackName);
        loader.init(loader, activity ->
                GzMetroHelper.ifAvailable(activity.ddhManager,
                        helper -> {
                            GzMetroHelper.log("gzqrCode startQRCode called!");
                            // The helper keeps this callback for later QR results, replacing the
                            // one from any earlier call.
                            helper.callback = callback;
                            // qrCode is built by initGzSDK. If initGzSDK has not run on this
                            // helper, qrCode is null, only a log line is written, and the page
                            // gets no answer.
                            if (helper.qrCode != null) {
                                GzMetroHelper.log("gzqrCode startQRCode gzqrCode.startQRCode()");
                                helper.qrCode.startQRCode();
                            } else {
                                GzMetroHelper.log("gzqrCode is null");
                            }
                        },
                        () -> callback.fail("is not support gzmetro")),
                () -> callback.fail("container is not right"));

    }

    /**
     * Sets up the metro library and builds the QR generator on the helper; getGzQrCode can only
     * start codes after this has run.
     */
    @JsApiMethod
    public static void initGzSDK(final WebLoader webLoader, WebView view, JSONObject object, ApiCallback callback) {

        JsLog.logJsonObject(object);
        log("GuangZhouMetro initGzSDK called!");
        if (object == null) {
            callback.fail("BWT_CASHIER_2000", "参数为空");
            return;
        }
        String partnerid = object.optString("partnerid");
        String appid = object.optString("appid");
        String appkey = object.optString("appkey");
        String phoneNum = object.optString("phoneNum");
        String partnerUserId = object.optString("partnerUserid");
        String workspaceType = object.optString("workspaceType");
        // All six parameters are required and checked in order, so the first empty one names the
        // failure: a call missing both appid and phoneNum fails with "appid is null".
        if (TextUtils.isEmpty(partnerid)) {
            callback.fail("partnerid is null");
            return;
        }
        if (TextUtils.isEmpty(appid)) {
            callback.fail("appid is null");
            return;
        }
        if (TextUtils.isEmpty(appkey)) {
            callback.fail("appkey is null");
            return;
        }
        if (TextUtils.isEmpty(phoneNum)) {
            callback.fail("phoneNum is null");
            return;
        }
        if (TextUtils.isEmpty(partnerUserId)) {
            callback.fail("partnerUserid is null");
            return;
        }
        if (TextUtils.isEmpty(workspaceType)) {
            callback.fail("workspaceType is null");
            return;
        }

        webLoader.init(webLoader, activity -> GzMetroHelper.ifAvailable(activity.ddhManager, helper -> {
            int type;
            try {
                // workspaceType must be 0 or 1. "0" stays 0, "2" or "-1" becomes 1, and a
                // non-number such as "abc" also becomes 1 through the catch.
                type = Integer.parseInt(workspaceType);
                if (type > 1 || type < 0) {
                    type = 1;
                }
            } catch (NumberFormatException e) {
                type = 1;
            }
            // The page's values go into GzRequestParams fields whose names differ from the page
            // keys: partnerid into userId, appid into sessionId, appkey into cardNo, phoneNum into
            // orderId and partnerUserid into remark. Only the positional order in GZQRLib.init
            // below matters.
            GzRequestParams param = new GzRequestParams();
            param.userId = partnerid;
            param.sessionId = appid;
            param.cardNo = appkey;
            param.orderId = phoneNum;
            param.remark = partnerUserId;
            param.type = type;

            // The null argument is passed as given. GzLibListener receives the helper, the
            // parameters and the page callback, and this method sends no reply of its own.
            GZQRLib.init(helper.activity,
                    param.userId,
                    param.sessionId,
                    param.cardNo,
                    param.orderId,
                    param.remark,
                    null,
                    param.type,
                    new GzLibListener(helper, param, callback));

            // Built after GZQRLib.init and wired to helper.qrListener, so getGzQrCode can start it
            // later.
            helper.qrCode = GZQRCode.with(helper.activity)
                    .setOnQrCodeListener(helper.qrListener)
                    .setQrCodeInterval(5) //二维码刷新时间间隔
                    .build();
            helper.userId = helper.qrCode.getLogoBase64();
        }, () -> callback.fail("is not support gzmetro")), () -> callback.fail("container is not right"));
    }

    /**
     * 获取支付列表
     */

    @JsApiMethod
    public static void getGzPaymentList(final WebLoader webLoader, WebView view, JSONObject object, final ApiCallback callback) {
        // userId is required. The request goes to GzPresenter only when GzMetroHelper.checkInit
        // accepts the user; otherwise this method sends nothing itself.
        JsLog.logJsonObject(object);
        log("GuangZhouMetro getGzPaymentList called!");
        if (object == null) {
            callback.fail("BWT_CASHIER_2000", "参数为空");
            return;
        }
        String appUserId = object.optString("userId");
        if (TextUtils.isEmpty(appUserId)) {
            callback.fail("userId is null");
            return;
        }
        webLoader.init(webLoader, activity -> GzMetroHelper.ifAvailable(activity.ddhManager, (GzMetroHelper helper) -> {

            // Each metro call wraps the page callback in BridgeResultCallback and passes it to the
            // GzCallBack class chosen for that API, which receives the library response.
            BridgeResultCallback temCallback = new BridgeResultCallback(callback);
            if (GzMetroHelper.checkInit(appUserId, temCallback)) {
                Map<String, String> request = new HashMap();
                // The page's userId is not sent directly; GzMetroHelper.getSession turns it into
                // the value sent as appUserId.
                request.put("appUserId", GzMetroHelper.getSession(appUserId));
                GzPresenter.with(helper.activity).call(GzApi.GET_PAYMENT_STATUS_LIST, request, new GzCallBackReceiver(helper, temCallback));
            }

        }, () -> callback.fail("is not support gzmetro")), () -> callback.fail("container is not right"));
    }

    /**
     * 获取签约参数
     */
    @JsApiMethod
    public static void getGzSignParam(final WebLoader webLoader, WebView view, JSONObject object, final ApiCallback callback) {
        // Same flow as getGzPaymentList with channel added to the request. userId and channel are
        // both required and checked in that order.
        JsLog.logJsonObject(object);
        log("GuangZhouMetro getGzSignParam called!");
        if (object == null) {
            callback.fail("BWT_CASHIER_2000", "参数为空");
            return;
        }
        String appUserId = object.optString("userId");
        String channel = object.optString("channel");
        if (TextUtils.isEmpty(appUserId)) {
            callback.fail("userId is null");
            return;
        }
        if (TextUtils.isEmpty(channel)) {
            callback.fail("channel is null");
            return;
        }
        webLoader.init(webLoader, activity -> GzMetroHelper.ifAvailable(activity.ddhManager, (GzMetroHelper helper) -> {

            BridgeResultCallback temCallback = new BridgeResultCallback(callback);
            if (GzMetroHelper.checkInit(appUserId, temCallback)) {
                Map<String, String> request = new HashMap();
                request.put("appUserId", GzMetroHelper.getSession(appUserId));
                request.put("channel", channel);
                GzPresenter.with(helper.activity).call(GzApi.GET_SIGN_PARAM, request, new GzCallBackSubscriber(helper, temCallback));
            }

        }, () -> callback.fail("is not support gzmetro")), () -> callback.fail("container is not right"));
    }

    /**
     * 取消支付渠道
     */
    @JsApiMethod
    public static void gzTerminateChannel(final WebLoader webLoader, WebView view, JSONObject object, final ApiCallback callback) {
        // Same checks and request shape as getGzSignParam, but it calls TERMINATE_CHANNEL, and
        // GzCallBackListener receives the response.
        JsLog.logJsonObject(object);
        log("GuangZhouMetro gzTerminateChannel called!");
        if (object == null) {
            callback.fail("BWT_CASHIER_2000", "参数为空");
            return;
        }
        final String appUserId = object.optString("userId");
        final String channel = object.optString("channel");
        if (TextUtils.isEmpty(appUserId)) {
            callback.fail("userId is null");
            return;
        }
        if (TextUtils.isEmpty(channel)) {
            callback.fail("channel is null");
            return;
        }
        webLoader.init(webLoader, activity -> GzMetroHelper.ifAvailable(activity.ddhManager, (GzMetroHelper helper) -> {

            BridgeResultCallback temCallback = new BridgeResultCallback(callback);
            if (GzMetroHelper.checkInit(appUserId, temCallback)) {
                Map<String, String> request = new HashMap();
                request.put("appUserId", GzMetroHelper.getSession(appUserId));
                request.put("channel", channel);
                GzPresenter.with(helper.activity).call(GzApi.TERMINATE_CHANNEL, request, new GzCallBackListener(helper, temCallback));
            }

        }, () -> callback.fail("is not support gzmetro")), () -> callback.fail("container is not right"));
    }

    /**
     * 获取超链接
     */
    @JsApiMethod
    public static void getGzHyperLink(final WebLoader webLoader, WebView view, JSONObject object, final ApiCallback callback) {
        // Needs no user and skips checkInit, so it does not depend on the user-session check.
        // linkType is sent under the key url.
        JsLog.logJsonObject(object);
        log("GuangZhouMetro getGzHyperLink called!");
        if (object == null) {
            callback.fail("BWT_CASHIER_2000", "参数为空");
            return;
        }
        final String linkType = object.optString("linkType");
        if (TextUtils.isEmpty(linkType)) {
            callback.fail("linkType is null");
            return;
        }
        webLoader.init(webLoader, activity -> GzMetroHelper.ifAvailable(activity.ddhManager, (GzMetroHelper helper) -> {

            BridgeResultCallback temCallback = new BridgeResultCallback(callback);
            Map<String, String> request = new HashMap();
            request.put("url", linkType);
            GzPresenter.with(helper.activity).call(GzApi.GET_HYPER_LINK, request, new GzCallBackWatcher(helper, temCallback));

        }, () -> callback.fail("is not support gzmetro")), () -> callback.fail("container is not right"));
    }

    /**
     * 打开超链接
     */
    @JsApiMethod
    public static void openGzHyperLink(final WebLoader webLoader, WebView view, JSONObject object, final ApiCallback callback) {
        // Builds the same request as getGzHyperLink but calls OPEN_HYPER_LINK, and
        // GzCallBackTracker receives the response.
        JsLog.logJsonObject(object);
        log("GuangZhouMetro openGzHyperLink called!");
        if (object == null) {
            callback.fail("BWT_CASHIER_2000", "参数为空");
            return;
        }
        final String linkType = object.optString("linkType");
        if (TextUtils.isEmpty(linkType)) {
            callback.fail("linkType is null");
            return;
        }
        webLoader.init(webLoader, activity -> GzMetroHelper.ifAvailable(activity.ddhManager, (GzMetroHelper helper) -> {

            BridgeResultCallback temCallback = new BridgeResultCallback(callback);
            Map<String, String> request = new HashMap();
            request.put("url", linkType);
            GzPresenter.with(helper.activity).call(GzApi.OPEN_HYPER_LINK, request, new GzCallBackTracker(helper, temCallback));

        }, () -> callback.fail("is not support gzmetro")), () -> callback.fail("container is not right"));
    }

    /**
     * 查询行程列表
     */

    @JsApiMethod
    public static void getGzTripList(final WebLoader webLoader, WebView view, JSONObject object, final ApiCallback callback) {
        // userId, page and pagesize are required, and page and pagesize go to the library as the
        // strings given. No numeric check is made, so "0" or "abc" reaches the request.
        JsLog.logJsonObject(object);
        log("GuangZhouMetro getGzTripList called!");
        if (object == null) {
            callback.fail("BWT_CASHIER_2000", "参数为空");
            return;
        }
        final String appUserId = object.optString("userId");
        final String page = object.optString("page");
        final String pagesize = object.optString("pagesize");
        if (TextUtils.isEmpty(appUserId)) {
            callback.fail("userId is null");
            return;
        }
        if (TextUtils.isEmpty(page)) {
            callback.fail("page is null");
            return;
        }
        if (TextUtils.isEmpty(pagesize)) {
            callback.fail("pagesize is null");
            return;
        }
        webLoader.init(webLoader, activity -> GzMetroHelper.ifAvailable(activity.ddhManager, (GzMetroHelper helper) -> {

            BridgeResultCallback temCallback = new BridgeResultCallback(callback);
            if (GzMetroHelper.checkInit(appUserId, temCallback)) {
                Map<String, String> request = new HashMap();
                request.put("appUserId", GzMetroHelper.getSession(appUserId));
                request.put("page", page);
                request.put("pagesize", pagesize);
                // The request map is logged before sending, including the session value from
                // getSession.
                GzMetroHelper.log("getTripList, map: " + JsonSerializer.mapToJson(request));
                GzPresenter.with(helper.activity).call(GzApi.GET_TRIP_LIST, request, new GzCallBackAdapter(helper, temCallback));
            }

        }, () -> callback.fail("is not support gzmetro")), () -> callback.fail("container is not right"));
    }

    /**
     * 补票异常记录总条数
     */
    @JsApiMethod
    public static void getGzSupplementRecordCount(final WebLoader webLoader, WebView view, JSONObject object, final ApiCallback callback) {
        // Same user-scoped flow with only appUserId in the request, and GzCallBackObserver
        // receives the response.
        JsLog.logJsonObject(object);
        log("GuangZhouMetro getGzSupplementRecordCount called!");
        if (object == null) {
            callback.fail("BWT_CASHIER_2000", "参数为空");
            return;
        }
        final String appUserId = object.optString("userId");
        if (TextUtils.isEmpty(appUserId)) {
            callback.fail("userId is null");
            return;
        }
        webLoader.init(webLoader, activity -> GzMetroHelper.ifAvailable(activity.ddhManager, (GzMetroHelper helper) -> {

            BridgeResultCallback temCallback = new BridgeResultCallback(callback);
            if (GzMetroHelper.checkInit(appUserId, temCallback)) {
                Map<String, String> request = new HashMap();
                request.put("appUserId", GzMetroHelper.getSession(appUserId));
                GzPresenter.with(helper.activity).call(GzApi.GET_SUPPLEMENT_RECORD_COUNT, request, new GzCallBackObserver(helper, temCallback));
            }

        }, () -> callback.fail("is not support gzmetro")), () -> callback.fail("container is not right"));
    }

    /**
     * 补票异常记录
     */
    @JsApiMethod
    public static void getGzSupList(final WebLoader webLoader, WebView view, JSONObject object, final ApiCallback callback) {
        // Only userId is required. status is sent as given, so a missing status goes out as an
        // empty string.
        JsLog.logJsonObject(object);
        log("GuangZhouMetro getGzSupList called!");
        if (object == null) {
            callback.fail("BWT_CASHIER_2000", "参数为空");
            return;
        }
        final String appUserId = object.optString("userId");
        final String status = object.optString("status");
        if (TextUtils.isEmpty(appUserId)) {
            callback.fail("userId is null");
            return;
        }
        webLoader.init(webLoader, activity -> GzMetroHelper.ifAvailable(activity.ddhManager, (GzMetroHelper helper) -> {

            BridgeResultCallback temCallback = new BridgeResultCallback(callback);
            if (GzMetroHelper.checkInit(appUserId, temCallback)) {
                Map<String, String> request = new HashMap();
                request.put("appUserId", GzMetroHelper.getSession(appUserId));
                request.put("status", status);
                GzPresenter.with(helper.activity).call(GzApi.GET_SUP_LIST, request, new GzCallBackHandler(helper, temCallback));
            }

        }, () -> callback.fail("is not support gzmetro")), () -> callback.fail("container is not right"));
    }

    /**
     * 补票
     */
    @JsApiMethod
    public static void gzMakeupTrip(final WebLoader webLoader, WebView view, JSONObject object, final ApiCallback callback) {
        // trade_no, orderType and waterNo are required. The request involves no user and skips
        // checkInit.
        JsLog.logJsonObject(object);
        log("GuangZhouMetro gzMakeupTrip called!");
        if (object == null) {
            callback.fail("BWT_CASHIER_2000", "参数为空");
            return;
        }
        final String tradeNo = object.optString("trade_no");
        final String orderType = object.optString("orderType");
        final String waterNo = object.optString("waterNo");
        if (TextUtils.isEmpty(tradeNo)) {
            callback.fail("tradeNo is null");
            return;
        }
        if (TextUtils.isEmpty(orderType)) {
            callback.fail("orderType is null");
            return;
        }
        if (TextUtils.isEmpty(waterNo)) {
            callback.fail("waterNo is null");
            return;
        }
        webLoader.init(webLoader, activity -> GzMetroHelper.ifAvailable(activity.ddhManager, (GzMetroHelper helper) -> {

            BridgeCallback temCallback = new BridgeResultCallback(callback);
            Map<String, String> request = new HashMap();
            request.put("orderType", orderType);
            request.put("colorStr", "#ffffff");
            request.put("waterNo", waterNo);
            request.put("trade_no", tradeNo);
            // No listener is passed, so the library's outcome never comes back to this code, and
            // the page is told success right after the call is issued.
            GzPresenter.with(helper.activity).call(GzApi.MAKEUP_TRIP, request, null);
            temCallback.onResponse(new BridgeResponse("成功", ""));

        }, () -> callback.fail("is not support gzmetro")), () -> callback.fail("container is not right"));
    }

    /**
     * 结束行程
     */
    @JsApiMethod
    public static void gzFinishTrip(final WebLoader webLoader, WebView view, JSONObject object, final ApiCallback callback) {
        // Only userId is required. Unlike the other user-scoped calls there is no checkInit gate,
        // and, as in gzMakeupTrip, success is sent right after dispatch with no listener.
        JsLog.logJsonObject(object);
        log("GuangZhouMetro gzFinishTrip called!");
        if (object == null) {
            callback.fail("BWT_CASHIER_2000", "参数为空");
            return;
        }
        final String appUserId = object.optString("userId");
        if (TextUtils.isEmpty(appUserId)) {
            callback.fail("userId is null");
            return;
        }
        webLoader.init(webLoader, activity -> GzMetroHelper.ifAvailable(activity.ddhManager, (GzMetroHelper helper) -> {

            BridgeCallback temCallback = new BridgeResultCallback(callback);
            Map<String, String> request = new HashMap();
            request.put("appUserId", GzMetroHelper.getSession(appUserId));
            request.put("colorStr", "#ffffff");
            GzPresenter.with(helper.activity).call(GzApi.FINISH_TRIP, request, null);
            temCallback.onResponse(new BridgeResponse("成功", ""));

        }, () -> callback.fail("is not support gzmetro")), () -> callback.fail("container is not right"));
    }

    @JsApiMethod
    public static void openSettingPage(final WebLoader loader, WebView view, JSONObject object, final ApiCallback callback) {
        JsLog.logJsonObject(object);

        // Starts the system settings screen from the host activity, so no new-task flag is needed,
        // and replies success once the intent is started.
        final Activity activity = loader.getActivity2();
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        activity.startActivity(intent);
        callback.success();
    }

    @JsApiMethod
    public static void getBluetoothStatus(WebLoader loader, WebView view, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        // status is "1" when SignatureHelper reports Bluetooth enabled and "0" otherwise;
        // getNFCStatus below follows the same pattern for NFC.
        String sysMes = SignatureHelper.isBluetoothEnabled() ? "1" : "0";
        Map<String, String> map = new HashMap<>();
        map.put("status", sysMes);
        callback.success(map);
    }

    @JsApiMethod
    public static void getNFCStatus(WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        String sysMes = SignatureHelper.isNfcEnabled() ? "1" : "0";
        Map<String, String> map = new HashMap<>();
        map.put("status", sysMes);
        callback.success(map);
    }

    /**
     * Replies at once only when location permission is already granted. Otherwise the callback is
     * stored on the activity and answered later, after the permission request.
     */
    @JsApiMethod
    public static void getPositionStatus(WebLoader loader, WebView view, JSONObject object, final ApiCallback callback) {
        JsLog.logJsonObject(object);

        loader.init(loader, activity -> {
            // checkLocationPermission returning 1 means granted; any other value takes the request
            // branch.
            final int result = activity.checkLocationPermission();
            if (1 == result) {
                Map<String, String> map = new HashMap<>();
                map.put("status", "1");
                callback.success(map);
            } else {
                // Stored under FINE_LOACTION before the request, so it is in place before the
                // permission result can arrive.
                activity.putPermissionCallback(BwtYXHybirdActivity.PermissionType.FINE_LOACTION, callback);

                BwtYXHybirdActivity.logDebug("startRequestPermission    ");
                int permissionCheck = ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                // The request is made only when ACCESS_FINE_LOCATION is actually missing. If it is
                // granted but checkLocationPermission did not return 1, no request is sent and the
                // stored callback waits.
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // Asks for the activity's permissions array with request code 321, the code
                    // the activity receives back in its permission result.
                    ActivityCompat.requestPermissions(activity, activity.permissions, 321);
                }
            }
        }, () -> callback.fail("is not Acitivity"));

    }

    @JsApiMethod
    public static void getDDHQrCode(WebLoader loader, WebView view, JSONObject object, final ApiCallback callback) {
        JsLog.logJsonObject(object);

        String authResult = object.optString("authResult");
        final String metroUid = object.optString("metroUid");
        final String payType = object.optString("payType");
        final String type = object.optString("type");
        final String city = object.optString("city");
        final String merchantId = object.optString("merchinatId");

        // Checks run in this order: DDH SDK present, start handle created, then metroUid, city and
        // payType not blank. The first check that fails names the error.
        loader.init(loader, activity -> {
            IDDHGetQrCodeStart start = activity.ddhQrCodeStart;
            if (!BwtQrCodeWebviewActivity.isDDHSdkPresent()) {
                callback.fail("不支持ddh");
            } else if (null == start) {
                callback.fail("内部handle创建失败!");
            } else if (ValueChecks.anyBlank(metroUid, city, payType)) {
                callback.fail("请求参数为空");
            } else {
                // Only city and metroUid go into the config, with metroUid set as the user mobile.
                // No success is sent from this method.
                DDHQrCodeConfig config = new DDHQrCodeConfig();
                config.setCityName(city).setUserMobile(metroUid);
                activity.runOnUiThread(() -> start.start(config));
            }
        }, () -> callback.fail(""));
    }

    @JsApiMethod
    public static void ddhWXRepayment(WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        log("ddhWXRepayment called!");
        // Probes for the WeChat SDK class first; without it, touching WXAPIFactory below would
        // fail with NoClassDefFoundError instead of a readable message.
        try {
            Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");
        } catch (ClassNotFoundException e) {
            callback.fail("不支持微信,SDK未集成");
            return;
        }
        String appId = "YOUR_MINI_PROGRAM_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(loader.getActivity2().getApplicationContext(), null);
        // If WeChat is not installed the page gets a failure, and neither registration nor the
        // request happens.
        if (!api.isWXAppInstalled()) {
            callback.fail("微信未安装");
            return;
        }
        // The app is registered with Constants.Values.appKey before sendReq, as the WeChat SDK
        // expects before it sends requests.
        api.registerApp(Constants.Values.appKey);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appId;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        req.path = "/pages/papay/index";
        api.sendReq(req);
        // Success only means the request was handed to WeChat; the boolean returned by sendReq is
        // not checked.
        callback.success();
    }

    @JsApiMethod
    public static void ddhReset(WebLoader loader, WebView view, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        // Everything runs on the UI thread, including the null check, so reset and the reply
        // happen after this method returns.
        loader.init(loader, activity ->
                activity.runOnUiThread(() -> {
                    if (null == activity.ddhQrCodeStart) {
                        callback.fail("内部handle创建失败!");
                        return;
                    }
                    activity.ddhQrCodeStart.reset();
                    callback.success();
                }), () -> callback.fail(""));
    }

    @JsApiMethod
    public static void sendDDHAuthInfo(WebLoader loader, WebView view, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        String authResult = object.optString("authResult");
        // A blank authResult fails before the host activity is touched.
        if (ValueChecks.isBlank(authResult)) {
            callback.fail("授权信息获取失败!");
            return;
        }

        loader.init(loader, activity -> {
            IDDHGetQrCodeStart start = activity.ddhQrCodeStart;
            if (!BwtQrCodeWebviewActivity.isDDHSdkPresent()) {
                callback.fail("不支持ddh");
            } else if (null == start) {
                callback.fail("内部handle创建失败!");
            } else {
                // The page's authResult is parsed from JSON into UQrCodeRes and passed to
                // getQrCodeContinue on the same start handle that getDDHQrCode uses; no success
                // reply is sent.
                activity.runOnUiThread(() -> start.getQrCodeContinue(JsonSerializer.fromJsonClass(authResult, UQrCodeRes.class)));
            }
        }, () -> callback.fail("is not BwtYXHybirdActivity"));
    }

    /**
     * This method and the three below only map a native event name to this call's JS callback name
     * and never reply now; native code later calls the page through that name.
     */
    @JsApiMethod
    public static void ddhInOutNotify(WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        loader.getJsHandler().registerCallback("ReceiveDDHInOutStationNotice", callback.callbackName);
    }

    @JsApiMethod
    public static void onReceiveDDHQrCode(WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        loader.getJsHandler().registerCallback("ReceiveDDHQrCode", callback.callbackName);
    }

    @JsApiMethod
    public static void onReceiveDDHQrCodeError(WebLoader loader, WebView webView
            , JSONObject object, ApiCallback callback) {
        loader.getJsHandler().registerCallback("ReceiveDDHQrCodeError", callback.callbackName);
    }

    @JsApiMethod
    public static void onTapGetDDhInfo(WebLoader loader, WebView webView
            , JSONObject object, ApiCallback callback) {
        loader.getJsHandler().registerCallback("TapGetDDhInfo", callback.callbackName);
    }

    @JsApiMethod
    public static void ddhInTrip(WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        loader.init(loader, activity -> {
            if (null == activity.ddhQrCodeStart) {
                callback.fail("内部handle创建失败!");
                return;
            }
            // The int from getCardStatus is returned as a string under result, so 2 becomes "2",
            // and the reply is a JSONObject rather than a map.
            int result = activity.ddhQrCodeStart.getCardStatus();
            JSONObject json = new JSONObject();
            try {
                json.put("result", String.valueOf(result));
                callback.success(json);
            } catch (JSONException e) {
                callback.fail("exception");
            }
        }, () -> callback.fail(""));
    }

    /**
     * Returns H5PlatFormServer as an already serialised JSON string, not a map, so the page
     * receives text it must parse.
     */
    @JsApiMethod
    public static void getConstant(WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        Map<String, String> map = new HashMap<>();
        String h5Value = H5Config.H5ConfigHolder.getInstance().serverUrl;
        map.put("H5PlatFormServer", h5Value);
        String json = JsonSerializer.mapToJson(map);
        callback.success(json);
    }

    @JsApiMethod
    public static void nativeSetStorage(WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        String key = object.optString("key");
        String value = object.optString("value");
        // key and value are stored as given. An empty key is not rejected here, though
        // nativeGetStorage never reads an empty key.
        BwtDataHelper.saveH5Value(key, value);
        callback.success();
    }

    @JsApiMethod
    public static void nativeGetStorage(WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        String key = object.optString("key");
        // Starts empty, so a missing key yields "" without touching storage. A null read is also
        // mapped to "" below, so the page cannot tell a missing value from a stored empty one.
        String savedValue = "";
        if (!TextUtils.isEmpty(key)) {
            savedValue = BwtDataHelper.readH5Value(key);
        }
        Map<String, String> map = new HashMap<>();
        map.put("value", savedValue == null ? "" : savedValue);
        callback.success(map);
    }

    @JsApiMethod
    public static void openNewWebview(WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        final String url = object.optString("url");
        // Opens url in a new BwtYXHybirdActivity with action 1. An empty url opens nothing but
        // still replies success, and openOldWebview below does the same with
        // BwtQrCodeWebviewActivity.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(loader.getActivity2(), BwtYXHybirdActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("action", 1);
            loader.getActivity2().startActivity(intent);
        }
        callback.success();
    }

    @JsApiMethod
    public static void openOldWebview(WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        final String url = object.optString("url");
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(loader.getActivity2(), BwtQrCodeWebviewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("action", 1);
            loader.getActivity2().startActivity(intent);
        }
        callback.success();
    }

    /**
     * These four lifecycle methods forward their arguments unchanged to PageApi and RuntimeApi,
     * which receive the same callback.
     */
    @JsApiMethod
    public static void onBwtAppear(WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        PageApi.appear(loader, webView, object, callback);
    }

    @JsApiMethod
    public static void onBwtDisappear(WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        PageApi.disappear(loader, webView, object, callback);
    }

    @JsApiMethod
    public static void onBwtActive(WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        RuntimeApi.onBwtActive(loader, webView, object, callback);
    }

    @JsApiMethod
    public static void onBwtBackground(WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        RuntimeApi.becomeBackground(loader, webView, object, callback);
    }

    @JsApiMethod
    public static void setWebviewTitle(final WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);

        final String mchInfo = object.optString("title");
        // The title goes to the page host unchecked, so a missing title sets an empty one; success
        // follows straight after.
        loader.getPageHost().setTitle(mchInfo);
        callback.success();
    }

    /**
     * No immediate reply: the callback is kept as the click handler for the right header button,
     * under OnClickNbRight0.
     */
    @JsApiMethod
    public static void setHeaderRightImageBtn(final WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        final String rightBtnImageUrl = object.optString("imageUrl");
        final String params = object.optString("params");
        // An empty imageUrl hides the button and removes the OnClickNbRight0 entry from the
        // handler's extras, dropping the earlier click callback.
        if (TextUtils.isEmpty(rightBtnImageUrl)) {
            loader.getPageHost().setHeaderButton(false, rightBtnImageUrl, params);
            loader.getJsHandler().extras.remove("OnClickNbRight0");
        } else {
            loader.getPageHost().setHeaderButton(true, rightBtnImageUrl, params);
            loader.getJsHandler().registerCallback("OnClickNbRight0", callback.callbackName);
        }

    }

    /**
     * Shows a text button in the same right header slot and registers under the same
     * OnClickNbRight0 key as setHeaderRightImageBtn, so the two methods share one click
     * registration.
     */
    @JsApiMethod
    public static void setHeaderBtn(final WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        final String btnStr = object.optString("btnText");
        final String params = object.optString("params");
        loader.getPageHost().setHeaderButton(true, "", btnStr);
        loader.getJsHandler().registerCallback("OnClickNbRight0", callback.callbackName);
    }

    @JsApiMethod
    public static void nativeCallPhone(WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);
        final String phone = object.optString("phone");
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed. An empty phone gives "tel:" and an empty dialer.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        loader.getActivity2().startActivity(intent);
        callback.success();
    }

    @JsApiMethod
    public static void closeWebView(WebLoader loader, WebView webView, JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);

        // Finishes the host activity, which closes the page; no reply is sent.
        loader.getActivity2().finish();
    }

    /**
     * Encrypts str with the key from StringStore.getSecondValue, unlike encryptRandom, which uses
     * the per-user access secret. The ciphertext is returned under encrypt.
     */
    @JsApiMethod
    public static void rsaEncryptByPublicKey(WebLoader loader, WebView webView
            , JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);

        String originStr = object.optString("str");
        if (ValueChecks.isBlank(originStr)) {
            callback.fail("参数为空!");
            return;
        }
        String result = CryptoUtils.encrypt(originStr, StringStore.getSecondValue());
        if (ValueChecks.isBlank(result)) {
            callback.fail(result);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("encrypt", result);
            callback.success(map);
        }
    }

    @JsApiMethod
    public static void needDDHAuthInfo(final WebLoader loader, WebView webView
            , JSONObject object, ApiCallback callback) {
        JsLog.logJsonObject(object);

        // Stores the callback on the activity under GETDDHAUTHINFO on the UI thread and sends no
        // reply, so the page's answer depends on the activity using that stored callback later.
        loader.init(loader, activity -> activity.runOnUiThread(() ->
                activity.putPermissionCallback(BwtYXHybirdActivity.PermissionType.GETDDHAUTHINFO, callback)), () -> callback.fail(""));
    }

    private static void log(String content) {
        // Every message gets the YXSDKAPI: prefix and is handed to SignatureHelper.logConcurrent.
        String msg = "YXSDKAPI: " + content;
        SignatureHelper.logConcurrent(msg);
    }

    private static void logwithMethodName(final String methodName, final String message) {

        // Formats as [method:name]:message, for example [method:getDeviceInfo]:{...}, before log
        // adds the common prefix.
        String moreIndo = String.format("[method:%s]:%s", methodName, message);
        log(moreIndo);
    }

    /**
     * Builds the JSON error payload used by asynchronous failures: code E1 with message timeout
     * gives an object whose resultCode is E1 and whose resultMsg is timeout. It is
     * package-private, so classes in this package can call it too.
     */
    static String failData(String resultCode, String resultMsg) {
        Map<String, String> map = new HashMap<>();
        map.put("resultCode", resultCode);
        map.put("resultMsg", resultMsg);
        return JsonSerializer.mapToJson(map);
    }
}
