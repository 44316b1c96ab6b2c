/*
 * Exposes native Android functions to script running in a WebView: every method marked
 * @JavascriptInterface can be called by the page through the object's registered bridge name.
 * Calls fall into three groups. Some act on the host Activity directly, such as finishing it,
 * dialing, opening settings screens, or changing brightness and keep-screen-on flags. Some return
 * strings or ints read from device state, H5 storage or the auth cache. The rest wrap their
 * arguments in command objects and pass them to the CommandHandler given at construction or later
 * through setWebviewCallback. The page's tag, callback name and current id are kept between calls
 * and read back by the host through plain getters.
 */
package com.torderix.yisdk.webview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.torderix.sdk.core.SdkFacade;
import com.torderix.sdk.core.SdkProvider;
import com.torderix.storage.BwtDataHelper;
import com.torderix.storage.StringStore;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.core.helper.NetworkUtils;
import com.torderix.sdk.core.util.StorageUtils;
import com.torderix.sdk.core.helper.TextHelper;
import com.torderix.sdk.core.common.UserRegistry;
import com.torderix.sdk.model.AccessResult;
import com.torderix.qrcode.request.AuthCache;
import com.torderix.common.util.DeviceUtils;
import com.torderix.common.util.JsonSerializer;
import com.torderix.common.util.LogUtils;
import com.torderix.sdk.core.util.CryptoUtils;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;
import com.torderix.sdk.core.util.json.JsonConverter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torderix.logger.LogFacade;
import com.torderix.core.tuple.Pair2;
import com.torderix.yisdk.YiSdkManager;
import com.torderix.yisdk.H5Config;
import com.torderix.yisdk.webview.common.CommandHandler;
import com.torderix.yisdk.webview.common.command.AuthInfoCommand;
import com.torderix.yisdk.webview.common.command.BackCommand;
import com.torderix.yisdk.webview.common.command.CallWebViewCommand;
import com.torderix.yisdk.webview.common.command.CloseCommand;
import com.torderix.yisdk.webview.common.command.DdhQrCodeCommand;
import com.torderix.yisdk.webview.common.command.HeaderButtonCommand;
import com.torderix.yisdk.webview.common.command.OpenUrlCommand;
import com.torderix.yisdk.webview.common.command.PayCommand;
import com.torderix.yisdk.webview.common.command.QrCodeCommand;
import com.torderix.yisdk.webview.common.command.ReloadCommand;
import com.torderix.yisdk.webview.common.command.SessionAuthCommand;
import com.torderix.yisdk.webview.common.command.ToastCommand;

import java.util.HashMap;
import java.util.Map;

public class BwtJsObj {
    private static final String TAG                  = "Webview BwtJsObj";
    public static final  int    REQ_CODE_QR_SCAN     = 1225;//扫码Activity请求码
    public static final  int    REQ_CAODE_CASHIER_PAY = 1099;
    public static final int REQ_CAODE_PARKING_PAY = 1226;
    /**
     * Holds the name last passed to setNativeCallBack; the host reads it back through
     * getNativeCallBack, and it is null until the page sets it.
     */
    private        String mNativeCallBack;
    private        String mRouterCallBack;
    /**
     * Set by webViewSignUp and returned by getJsObjTag; a later call overwrites the earlier tag.
     */
    private        String mJsObjTag;
    private JsonConverter mGson;
    /**
     * May be null; every method that dispatches a command checks it first and then does nothing,
     * so a page call made before a handler is set is dropped.
     */
    private CommandHandler mWebviewCallback;

    private String SP_SITE_DETAILS_RESULT = "sp_sitedetails_result";
    private String SP_SITE_DETAILS = "sp_site_details";
    Activity mActivity;
    private static final String HP_CURRENT_ADDRESS = "hp_current_address";
    private static final String HP_CURRENT_LAT = "hp_current_lat";
    private static final String HP_CURRENT_LON = "hp_current_lon";
    /**
     * Attached to every CallWebViewCommand built by nativeCallWebView; it stays 0 until
     * setCurrentId is called.
     */
    private long mCurrentId;
    /**
     * The handler may be null here and supplied later through setWebviewCallback; the
     * JsonConverter is created once and reused by every getter that returns JSON.
     */
    public BwtJsObj(Activity mActivity, CommandHandler webviewCallback) {
        this.mActivity = mActivity;
        this.mWebviewCallback = webviewCallback;
        mGson = new JsonConverter();
    }

    /**
     * Bridge methods run on a WebView background thread, not the UI thread; finish() is called
     * from there without posting.
     */
    @JavascriptInterface
    public void closeWebView() {
        mActivity.finish();
    }


    @JavascriptInterface
    public void openUrlInThirdParty(final String url) {
        LogFacade.info(TAG, "openUrlInThirdParty-->url " + url);
        // A null or empty URL is ignored, so nothing is opened and no error reaches the page.
        if (!TextUtils.isEmpty(url)) {
            StorageUtils.openUrl(mActivity, url);
        }
    }

    @JavascriptInterface
    public void webViewSignUp(final String tag) {
        LogFacade.info(TAG, "webViewSignUp-->tag " + tag);
        this.mJsObjTag = tag;
    }

    @JavascriptInterface
    public void setNativeCallBack(final String data) {
        LogFacade.info(TAG, "setNativeCallBack--> " + data);
        this.mNativeCallBack = data;
    }

    @JavascriptInterface
    public void openSysPage(final String params) {
        LogFacade.info(TAG, "openSysPage-->json " + params);
        // Malformed JSON makes Gson throw before the null check, and a JSON value that is not an
        // object makes getAsJsonObject throw; a missing "pageCode" makes get return null, so
        // getAsString throws NullPointerException.
        JsonObject startJson = JsonParser.parseString(params).getAsJsonObject();
        if (null != startJson) {
            String pageCodeStr = startJson.get("pageCode").getAsString();
            if (!TextUtils.isEmpty(pageCodeStr)) {
                // "wifi" goes through openWifiSetting with the fallback described there; "health"
                // and any unknown code do nothing.
                switch (pageCodeStr) {
                    case "wifi":
                        openWifiSetting(mActivity);
                        break;
                    case "setting":
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        mActivity.startActivity(intent);
                        break;
                    case "health":
                        break;
                }
            }
        }
    }

    @JavascriptInterface
    public void nativeCallPhone(String phone) {
        logwithMethodName("nativeCallPhone", phone);
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call;
        // a null phone becomes the URI "tel:null".
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public String getUserInfo() {
        logwithMethodName("getUserInfo", "Not Implemented method");
        return null;
    }

    @JavascriptInterface
    public boolean nativeVerifySign(String data) {
        logwithMethodName("nativeVerifySign", "Not Implemented method");
        return false;
    }

    @JavascriptInterface
    public String getDeviceId() {
        // Reads the id through StorageUtils, while getDeviceInfo reads its deviceId through
        // DeviceUtils; the two sources are separate calls.
        String deviceId = StorageUtils.getDeviceId(mActivity);
        logwithMethodName("getDeviceId", deviceId);
        return deviceId;
    }

    @JavascriptInterface
    public String getAppInfo() {
        // Builds a three-key map: a fixed appVersion, the package name as bundleId, and
        // StringStore's third value as appId. The map is serialized twice, once for the log and
        // once for the return value.
        Map<String, Object> p = new HashMap<>();
        p.put("appVersion", "0200");
        p.put("bundleId", mActivity.getPackageName());
        p.put("appId", StringStore.getThirdValue());
        logwithMethodName("getAppInfo", mGson.toJson(p));
        return mGson.toJson(p);
    }

    @JavascriptInterface
    public void nativeScan(String hintKey, String param) {
        logwithMethodName("nativeScan", "Not Implemented method");
    }

    @JavascriptInterface
    public void getQrCode(String scope, String uid, String did, String phone, String name, String sid, String cbn) {
        // All seven arguments go unchanged into QrCodeCommand in their declared order; per the log
        // labels, sid and cbn are the page's success and failure callback names, while phone and
        // name appear only in the second log line.
        logwithMethodName("getQrCode", ValueChecks.concat("userId:", uid, ", cardId:", did, ", serviceScope:", scope, ", successCallBack:", sid, ", failCallBack:", cbn));
        LogFacade.info(TAG, "getQrCode-->" + uid + " " + did + " " + scope + " " + phone + " " + name);

        if (mWebviewCallback != null) {
            mWebviewCallback.execute(new QrCodeCommand(scope, uid, did, phone, name, sid,  cbn));
        }
    }

    @JavascriptInterface
    public void getDDHQrCode(String cn, String pt, String iooServiceScope, String carno, String cardId, String sid, String cbn) {
        logwithMethodName("getDDHQrCode", ValueChecks.concat("metroUid:", cn, ", payType:", pt, ", type:", iooServiceScope, ", city:", carno, ", merchinatId:", cardId));
        if (mWebviewCallback != null) {
            // The arguments are passed in declared order; the log labels differ from the parameter
            // names, so go by position when matching them to DdhQrCodeCommand.
            mWebviewCallback.execute(new DdhQrCodeCommand(cn, pt, iooServiceScope, carno, cardId, sid, cbn));
        }
    }



    @JavascriptInterface
    public void sendDDHAuthInfo(String authResult) {
        logwithMethodName("sendDDHAuthInfo", authResult);
        //授权code
        String code;
        // Both code and msg depend only on whether authResult is null: an empty string still
        // counts as a result and yields "0000".
        if (null == authResult) {
            code = "0001";
        } else {
            code = "0000";
        }
        String msg;
        if (null == authResult) {
            msg = "授权信息获取失败!";
        } else {
            msg = "获取到授权信息";
        }
        String authInfo = authResult;
        logwithMethodName("sendDDHAuthInfo", ValueChecks.concat("code:", code, ", msg:", msg, ", authResult:", JsonSerializer.toJson(authInfo)));
        if (null != mWebviewCallback) {
            // The raw authResult string is passed through as authInfo without parsing.
            mWebviewCallback.execute(new AuthInfoCommand(code, msg, authInfo));
        }
    }

    @JavascriptInterface
    public void sessionAuth(final String uid, final String cid, final String suc, final String fail) {
        logwithMethodName("sessionAuth", ValueChecks.concat("userId:", uid, ", cityId:", cid, ", successCallBack:", suc, ", failCallBack:", fail));
        LogFacade.info(TAG, "getSdkAuth-->" + uid + " " + cid);
        if (null != mWebviewCallback) {
            // Uses the four-argument SessionAuthCommand with success and failure callback names;
            // getAccessId uses the two-argument form instead.
            mWebviewCallback.execute(new SessionAuthCommand(uid, cid,suc, fail));
        }
    }

    @JavascriptInterface
    public void getCityList(final String userInfo, final String successCallBack, final String failedCallBack) {
        logwithMethodName("getCityList", ValueChecks.concat("userId:", userInfo, ", successCallBack:", successCallBack, ", failCallBack:", failedCallBack));
        if (mWebviewCallback != null) {
            // Dispatches a PayCommand that carries the user string and the two callback names.
            mWebviewCallback.execute(new PayCommand(userInfo, successCallBack, failedCallBack));
        }
    }

    @JavascriptInterface
    public void openForCreateUser(String userInfo) {
        logwithMethodName("openForCreateUser", userInfo);
        if (mWebviewCallback != null) {
            // Single-argument form: it forwards an empty openCityId, so both overloads build the
            // same OpenUrlCommand.
            mWebviewCallback.execute(new OpenUrlCommand(userInfo, ""));
        }

    }


    @JavascriptInterface
    public void openForCreateUser(String userInfo, String openCityId) {
        logwithMethodName("openForCreateUser V2", ValueChecks.concat("userId:", userInfo, ", openCityId:", openCityId));
        if (mWebviewCallback != null) {
            mWebviewCallback.execute(new OpenUrlCommand(userInfo, openCityId));
        }
    }

    @JavascriptInterface
    public int isNetWorkConnect() {
        // Returned as an int so the page receives a number: 1 when NetworkUtils reports a
        // connection, otherwise 0.
        int flag = 0;
        if (NetworkUtils.isConnected(mActivity)) {
            flag = 1;
        }
        logwithMethodName("isNetWorkConnect", String.valueOf(flag));
        return flag;
    }

    @JavascriptInterface
    public String getNFCStatus() {
        // Returned as the string "1" or "0" rather than a boolean; getBluetoothStatus follows the
        // same convention.
        String status = "0";
        if (SignatureHelper.isNfcEnabled()) {
            status = "1";
        }
        logwithMethodName("getNFCStatus", status);
        return status;
    }

    @JavascriptInterface
    public void openSettingPage() {
        if (ValueChecks.isNotNull(mActivity)) {
            // Opens the general system settings screen; openSysPage's "setting" code does the same
            // without the null guard.
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            mActivity.startActivity(intent);
        }
    }

    @JavascriptInterface
    public String getBluetoothStatus() {
        String status = "0";
        if (SignatureHelper.isBluetoothEnabled()) {
            status = "1";
        }
        logwithMethodName("getBluetoothStatus", status);
        return status;
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        Map<String, Object> deviceInfo = new HashMap<>();
        // The version fields are fixed literals. systemVersion is the API level as a string, for
        // example "33", not the release name.
        deviceInfo.put("sdkVersion", "2.0.0");
        deviceInfo.put("yxsdkVersion", "1.6.6");
        deviceInfo.put("deviceType", "Android");
        deviceInfo.put("systemVersion", android.os.Build.VERSION.SDK_INT + "");
        deviceInfo.put("deviceId", DeviceUtils.getDeviceId(mActivity));
        deviceInfo.put("bundleId", mActivity.getPackageName());
        logwithMethodName("getDeviceInfo", mGson.toJson(deviceInfo));
        return mGson.toJson(deviceInfo);
    }

    @JavascriptInterface
    @Deprecated
    public void setWebviewTitle(String title) {
        logwithMethodName("setWebviewTitle", title);
        if (null != mWebviewCallback) {
            // A title from the page is shown through a ToastCommand carrying that text.
            mWebviewCallback.execute(new ToastCommand(title));
        }
    }

    @JavascriptInterface
    @Deprecated
    public void getCoordinates() {
        logwithMethodName("getCoordinates", "");
        if (null != mWebviewCallback) {
            // Dispatches a CloseCommand with no arguments; positionCity dispatches the same
            // command.
            mWebviewCallback.execute(new CloseCommand());
        }
    }


    @JavascriptInterface
    public void transformUserId(String bwUserId,String acUserId){
        logwithMethodName("transformUserId", ValueChecks.concat("memberId:", bwUserId, ", userId:", acUserId));
        // Stores the pairing of the two ids in the UserRegistry singleton; nothing is returned to
        // the page.
        UserRegistry.getInstance().saveMapping(bwUserId, acUserId);
    }

    @JavascriptInterface
    public void getPositionStatus() {
        logwithMethodName("getPositionStatus","");
        if (null != mWebviewCallback) {
            // Dispatches a BackCommand with no arguments.
            mWebviewCallback.execute(new BackCommand());
        }
    }

    @JavascriptInterface
    public void positionCity() {
        logwithMethodName("positionCity", "");
        if (null != mWebviewCallback) {
            mWebviewCallback.execute(new CloseCommand());
        }
    }

    @JavascriptInterface
    public String rsaEncryptByPublicKey(String data) {
        // Encrypts with the key taken from StringStore's second value; the ciphertext, not the
        // input, is written to the log.
        String result = CryptoUtils.encrypt(data, StringStore.getSecondValue());
        logwithMethodName("rsaEncryptByPublicKey", result);
        return result;
    }

    @JavascriptInterface
    public void nativeSetStorage(final String params) {
        logwithMethodName("nativeSetStorage",params);
        // Needs both "key" and "value" in the JSON object: a missing field makes getAsString
        // throw. An empty key is skipped silently, and a null or empty value is still saved.
        JsonObject startJson = JsonParser.parseString(params).getAsJsonObject();
        if (null != startJson) {
            String key = startJson.get("key").getAsString();
            String value = startJson.get("value").getAsString();
            if (!TextUtils.isEmpty(key)) {
                BwtDataHelper.saveH5Value(key, value);
            }
        }
    }

    @JavascriptInterface
    public String nativeGetStorage(final String key) {
        // A null or empty key returns "" without touching storage. The log line shows the pair in
        // the form " {key:k, value:v}".
        String value = "";
        if (!TextUtils.isEmpty(key)) {
            value = BwtDataHelper.readH5Value(key);
        }
        logwithMethodName("nativeGetStorage", String.format(" {key:%s, value:%s}",key,value) );
        return value;
    }

    @JavascriptInterface
    public String getConstant(){
        Map<String, Object> p = new HashMap<>();
        // Returns a one-key JSON object whose H5PlatFormServer value is the serverUrl held by the
        // H5Config singleton.
        p.put("H5PlatFormServer", H5Config.H5ConfigHolder.getInstance().serverUrl);
        String result=   mGson.toJson(p);
        logwithMethodName("getConstant", result);
        return result;
    }

    @JavascriptInterface
    public void lightMaximum() {
        logwithMethodName("lightMaximum", "") ;
        // Window changes must run on the UI thread, so the work is posted through runOnUiThread
        // instead of running on the bridge thread.
        mActivity.runOnUiThread(new BrightnessRunnable(this));
    }

    @JavascriptInterface
    public String encryptRandom(final String userId, final String content) {
        // The lambda returns a pair of result and reason. The result is "" on every failure, and
        // the reason only goes into the log. The checks run in order: both arguments non-blank, a
        // cached AccessResult for the user, then a non-empty accessPublicSecret. Only when all
        // three pass is the content encrypted with that key.
        Pair2<String, String> result = ((FunctionalInterfaces.BiFunction<String, String, Pair2<String, String>>) (userId1, content1) -> {
            if (!ValueChecks.allNotBlank(userId1, content1)) {
                return new Pair2<>("", "request params is null");
            } else {
                AccessResult authResult = AuthCache.Holder.getInstance().getAccessResult(userId1);
                if (authResult == null) {
                    return new Pair2<>("", "this user's SessionAuthResult  is null");
                } else {
                    String publicKey = authResult.accessPublicSecret;
                    if (TextHelper.isEmpty(publicKey)) {
                        return new Pair2<>("", "this user's SessionAuthResult -- publickey   is null");
                    } else {
                        String encryptResult = CryptoUtils.encrypt(content, publicKey);
                        return new Pair2<>(encryptResult, "encryptRandom success!");
                    }
                }
            }
        }).apply(userId, content);

        //打印H5调用native方法的日志
        logwithMethodName("encryptRandom", ValueChecks.concat("userId:", userId, ", result:", result.first, ",reason:", result.second));
        // The page sees only the ciphertext or ""; it cannot tell which check failed.
        return result.first;
    }

    /**
     * All bridge logging ends here with the prefix "BwtJsObj: ". For example,
     * logwithMethodName("getNFCStatus", "1") writes "BwtJsObj: [method:getNFCStatus]:1".
     */
    private static void log(String conent){
        SignatureHelper.logConcurrent("BwtJsObj: " + conent);
    }

    private static void logwithMethodName(String methodName,String content) {
        log(String.format("[method:%s]:%s", methodName,content));
    }

    @JavascriptInterface
    public String cgyxSign(final String userId, final String bodyStr, final String timestamp, final String nonce, final String version, final String sequence, final String signType, final String random) {
        logwithMethodName("cgyxSign", ValueChecks.concat("userId:", userId, ", bodyStr:", bodyStr, ", timestamp:", timestamp, ", nonce:", nonce, ", version:", version, ", sequence:", sequence, ", signType:", signType, ", random:", random));
        // Signing is delegated to the YiSdkManager singleton with all eight arguments in order,
        // and its string is returned to the page unchanged.
        String sign= YiSdkManager.SingletonHolder.instance.encrypt(userId,bodyStr,timestamp,nonce,version,sequence,signType,random);
        logwithMethodName("cgyxSign-result:", sign);
        return sign;
    }

    @JavascriptInterface
    public String cgyxSignWithPlatFormPublicKey(final String userId, final String bodyStr, final String timestamp, final String nonce, final String version, final String sequence, final String signType, final String random) {
        logwithMethodName("cgyxSignWithPlatFormPublicKey", ValueChecks.concat("userId:", userId, ", bodyStr:", bodyStr, ", timestamp:", timestamp, ", nonce:", nonce, ", version:", version, ", sequence:", sequence, ", signType:", signType, ", random:", random));
        // Same as cgyxSign except that userId is not passed to encode and is used only for
        // logging.
        String sign= YiSdkManager.SingletonHolder.instance.encode(bodyStr,timestamp,nonce,version,sequence,signType,random);
        logwithMethodName("cgyxSign-result:", sign);
        return sign;
    }
    @JavascriptInterface
    public int cgyxVerify(final String userId,final String timestamp, final String requestBody, final String nonce, final String versionNumber, final String sequenceNumber, final String signature) {
        // The boolean from verify is returned as 1 or 0 so the page gets a number.
        boolean sign= YiSdkManager.SingletonHolder.instance.verify(userId,timestamp, requestBody,nonce,versionNumber,signature);
        int signResult = sign ? 1 : 0;
        logwithMethodName("cgyxVerify", String.valueOf(signResult));
        return signResult;
    }

    @JavascriptInterface
    public String getPublicSecret(final String userId) {
        // Yields "" when no AccessResult is cached for the user or its accessPublicSecret is
        // empty, so the page never receives null.
        FunctionalInterfaces.Supplier<String> supplier = () -> {
            AccessResult authResult = AuthCache.Holder.getInstance().getAccessResult(userId);
            if (authResult == null) {
                return "";
            } else {
                String publicKey = authResult.accessPublicSecret;
                return TextHelper.isEmpty(publicKey) ? "" : publicKey;
            }
        };

        //打印H5调用native方法的日志
        String result = supplier.get();
        logwithMethodName("getPublicSecret", "userId:" + userId + ",return  result: " + result);
        return result;
    }

    @JavascriptInterface
    public String getCityInfo() {
        logwithMethodName("getCityInfo", "Not Implemented method");
        return null;
    }


    @JavascriptInterface
    public void sessionAuthInvalid() {
        logwithMethodName("sessionAuthInvalid", "");
        // Clears the SdkFacade cache, the same action as clearSDKCache.
        SdkFacade.getInstance().clearCache();
    }

    @JavascriptInterface
    public void setHeaderRightImageBtn(String url, String fname, String fparam) {
        logwithMethodName("setHeaderRightImageBtn", ValueChecks.concat("imageUrl:", url, ",functionName:", fname, ",params:", fparam));
        LogUtils.debug("-->setHeaderBtn:" + url + " " + fname + " " + fparam);
        if (null != mWebviewCallback) {
            // Image-button form: the text is empty and the image URL is passed as the fourth
            // argument. setHeaderBtn uses the three-argument constructor with text only.
            mWebviewCallback.execute(new HeaderButtonCommand("", fname, fparam,url));
        }
    }

    @JavascriptInterface
    public void setHeaderBtn(String text, String fname, String fparam) {
        logwithMethodName("setHeaderBtn", ValueChecks.concat("btnText:", text, ",functionName:", fname, ",params:", fparam));
        LogUtils.debug("-->setHeaderBtn:" + text + " " + fname + " " + fparam);
        if (null != mWebviewCallback) {
            mWebviewCallback.execute(new HeaderButtonCommand(text, fname, fparam));
        }
    }



    @JavascriptInterface
    public void nativeSelectPic(String hintKey, String param) {
        logwithMethodName("nativeSelectPic", "Not Implemented method");
    }

    @JavascriptInterface
    public void lightRestore(){
        logwithMethodName("lightRestore","");
        if (null != mWebviewCallback) {
            // Dispatches a ReloadCommand with no arguments.
            mWebviewCallback.execute(new ReloadCommand());
        }
    }

    @JavascriptInterface
    public void writeLogToNative(String level, String content) {
        // The level only becomes part of the log text; it does not choose a log level or
        // destination.
        logwithMethodName( "writeLogToNative", ValueChecks.concat("level:", level, ", msg:", content));
    }

    @JavascriptInterface
    public void nativeCallWebView(String json) {
        LogFacade.info(TAG, "nativeCallWebView-->json " + json);
        // Same Gson failure behavior as openSysPage. "tag", "functionName" and "params" are all
        // required, and params must be a JSON string rather than a nested object, or getAsString
        // throws.
        JsonObject startJson = JsonParser.parseString(json).getAsJsonObject();
        if (null != startJson) {
            String tag = startJson.get("tag").getAsString();
            String fname = startJson.get("functionName").getAsString();
            String params = startJson.get("params").getAsString();
            CallWebViewCommand command = new CallWebViewCommand(tag, fname, params, mCurrentId);
            if (null != mWebviewCallback) {
                mWebviewCallback.execute(command);
            }
        }
    }

    @JavascriptInterface
    public void clearNativeStorage() {
        logwithMethodName("clearNativeStorage","");
        BwtDataHelper.clearH5();
    }

    @JavascriptInterface
    public void setScreenAlwaysLight(String isAwayLight) {
        logwithMethodName("setScreenAlwaysLight",isAwayLight);
        if(!TextUtils.isEmpty(isAwayLight)){
            // Integer.parseInt throws NumberFormatException for input such as "true". "1" keeps
            // the screen on, and any other integer, for example "0" or "2", clears the flag.
            if(Integer.parseInt(isAwayLight)==1){
                mActivity.runOnUiThread(new KeepScreenOnRunnable(this));
            }
            else{
                mActivity.runOnUiThread(new ClearKeepScreenOnRunnable(this));
            }
        }
    }

    @JavascriptInterface
    public void openWifiSetting(Activity context) {
        // On API levels above 14 it opens the Wi-Fi settings screen; if that start throws, it
        // falls back to the general settings screen. Older levels start the WirelessSettings
        // component explicitly, with request code 0.
        if (android.os.Build.VERSION.SDK_INT > 14) {
            try {
                context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            } catch (Exception e) {
                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        } else {
            Intent intent = new Intent("/");
            intent.setComponent(new ComponentName("com.android.settings","com.android.settings.WirelessSettings"));
            intent.setAction("android.intent.action.VIEW");
            context.startActivityForResult(intent, 0);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {

    }

    public String getJsObjTag() {
        return mJsObjTag;
    }

    /**
     * Changing the id affects only CallWebViewCommands built after this call.
     */
    public void setCurrentId(long currentId) {
        mCurrentId = currentId;
    }

    public String getNativeCallBack() {
        return mNativeCallBack;
    }

    public String getRouterCallBack() {
        return mRouterCallBack;
    }

    /**
     * Replaces the handler for later dispatches only; commands already dispatched are unaffected.
     */
    public void setWebviewCallback(CommandHandler webviewCallback) {
        mWebviewCallback = webviewCallback;
    }


    @JavascriptInterface
    public String getAccessId(String userInfo, String shortName) {
        logwithMethodName("getAccessId", ValueChecks.concat("userId:", userInfo, ", activeId:", shortName));
        // The Runnable dispatches a two-argument SessionAuthCommand when run. It is handed to
        // SdkProvider.scheduleSync with userInfo, and the string that call returns goes straight
        // back to the page; the provider decides whether and when the callback runs.
        Runnable callback = () -> {
            if (null != mWebviewCallback) {
                logwithMethodName("getAccessId-do-Callback", ValueChecks.concat("userId:", userInfo, ", activeId:", shortName));
                mWebviewCallback.execute(new SessionAuthCommand(userInfo, shortName));
            }
        };
        return SdkProvider.getProvider().scheduleSync(userInfo, callback);
    }

    @JavascriptInterface
    public void clearSDKCache() {
        logwithMethodName("clearSDKCache", "");
        SdkFacade.getInstance().clearCache();
    }

}
