/*
 * Exposes runtime-related native functions to pages loaded in a WebView. Each @JsApiMethod handler
 * receives the loader, the view, the page's JSON arguments and a callback. It either answers once
 * through the callback, or stores the callback id with the loader's JS handler so the handler can
 * be fired later on a named event. getAppInfo builds its static part once, from an asset config,
 * the package info and the app icon, and caches it in a static map shared by every call and view;
 * it re-reads permission and radio states on every call. The other handlers read or write the
 * clipboard, report fixed or installed versions, start external activities and read the stored
 * coordinates.
 */
package com.torderix.yisdk.jsbridge.api;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.torderix.common.util.DeviceUtils;
import com.torderix.sdk.core.util.StorageUtils;
import com.torderix.yisdk.jsbridge.JsBridgeConfig;
import com.torderix.yisdk.jsbridge.WebLoader;
import com.torderix.yisdk.jsbridge.annotation.JsApiMethod;
import com.torderix.yisdk.jsbridge.core.ApiCallback;
import com.torderix.yisdk.jsbridge.model.BridgeMessage;
import com.torderix.yisdk.jsbridge.log.JsLog;
import com.torderix.yisdk.jsbridge.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RuntimeApi {

    private static final String MODULE_NAME = "runtime";

    /**
     * Fixed version reported by both getWebviewVersion and getBridgeVersion; unlike getAppVersion,
     * it is not read from the installed package.
     */
    private static final String VERSION_NAME = "1.0.0";


    /**
     * Process-wide cache filled by the first getAppInfo call and kept for the life of the process,
     * so the asset is parsed and the icon encoded only once. It ends up holding eleven entries;
     * the initial capacity of 7 is only a sizing hint, and the map grows past it.
     */
    private static final Map<String, String> sConfigMap = new HashMap<>(7);

    private static String sPublicKey, sPublicKeyGateway;

    public static String getModuleName() {
        return MODULE_NAME;
    }

    /**
     * Gives no immediate reply: the callback id is stored under the OnForeground event, so the JS
     * handler can invoke it later when that event is dispatched.
     */
    @JsApiMethod
    public static void becomeActive(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        loader.getJsHandler().registerEvent("OnForeground", callback.callbackId);
    }

    /**
     * Registers under the same OnForeground key as becomeActive, so both entry points subscribe
     * the page to one event name.
     */
    @JsApiMethod
    public static void onBwtActive(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        loader.getJsHandler().registerEvent("OnForeground", callback.callbackId);
    }

    /**
     * Same pattern as becomeActive, but the callback id is stored under the OnBackground event.
     */
    @JsApiMethod
    public static void becomeBackground(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        loader.getJsHandler().registerEvent("OnBackground", callback.callbackId);
    }

    /**
     * Answers synchronously with one map. App identity and endpoints come from the cache;
     * permission flags and device switch states are queried fresh on each call, so a permission
     * granted after the first call is still reported correctly.
     */
    @JsApiMethod
    public static void getAppInfo(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        // bundleId is the fill marker. If the asset lacks it, put still stores the key with a null
        // value, so containsKey turns true and this block runs only once.
        if (!sConfigMap.containsKey("bundleId")) {
            Map<String, String> assertConfigMap = AppUtils.readJsonAsset(view.getContext(), "bwtconfig.json");
            // Only the exact string "true" under debug switches both domains to their Debug
            // variants; a missing key or any other value keeps the release domains.
            boolean differentEnv = TextUtils.equals("true", assertConfigMap.get("debug"));
            sConfigMap.put("bundleId", assertConfigMap.get("bundleId"));
            sConfigMap.put("appName", assertConfigMap.get("appName"));
            sConfigMap.put("appId", assertConfigMap.get("appId"));
            sConfigMap.put("appKey", assertConfigMap.get("appKey"));
            sConfigMap.put("apiDomain", differentEnv ? assertConfigMap.get("apiDomainDebug") : assertConfigMap.get("apiDomain"));

            // Gateway settings are read from the extend-prefixed asset keys and stored under the
            // Gateway-suffixed names that the result map uses.
            sConfigMap.put("appIdGateway", assertConfigMap.get("extendAppId"));
            sConfigMap.put("apiDomainGateway", differentEnv ? assertConfigMap.get("extendApiDomainDebug") : assertConfigMap.get("extendApiDomain"));

            sConfigMap.put("version", AppUtils.getVersionName(view.getContext()));
            // versionCode is turned into a string by concatenation (42 becomes "42"), so the cache
            // holds only strings.
            sConfigMap.put("build", AppUtils.getPackageInfo(view.getContext()).versionCode + "");

            // The icon is looked up through the package manager with this app's own
            // ApplicationInfo.
            Drawable icon = view.getContext().getPackageManager().getApplicationIcon(AppUtils.getPackageInfo(view.getContext()).applicationInfo);
            Bitmap bitmap;
            // A BitmapDrawable already holds pixels. Any other drawable, such as a vector or
            // adaptive icon, is drawn onto a new ARGB canvas of its intrinsic size.
            if (icon instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) icon).getBitmap();
            } else {
                // Math.max(1, …) covers drawables whose intrinsic size is -1 (no fixed size). Such
                // an icon is drawn into a 1×1 bitmap instead of createBitmap throwing on a
                // non-positive dimension.
                bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                icon.draw(canvas);
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect. Base64 DEFAULT flags
            // insert line breaks, so the page receives a multi-line string.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            sConfigMap.put("appLogo", Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
            // The key file name is cached here but is not copied into the result map below.
            String extendPublicKeyFileName = assertConfigMap.get("extendPublicKeyFileName");
            sConfigMap.put("extendPublicKeyFileName", extendPublicKeyFileName);
        }

        // sPublicKey and sPublicKeyGateway are never assigned, so both are reported as null
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("apiDomain", sConfigMap.get("apiDomain"));
        resultMap.put("apiDomainGateway", sConfigMap.get("apiDomainGateway"));
        resultMap.put("appIdGateway", sConfigMap.get("appIdGateway"));
        resultMap.put("publicKeyGateway", sPublicKeyGateway);
        resultMap.put("publicKey", sPublicKey);
        resultMap.put("bundleId", sConfigMap.get("bundleId"));
        resultMap.put("version", sConfigMap.get("version"));
        resultMap.put("build", sConfigMap.get("build"));
        resultMap.put("appName", sConfigMap.get("appName"));
        resultMap.put("appLogo", sConfigMap.get("appLogo"));
        resultMap.put("appId", sConfigMap.get("appId"));
        resultMap.put("appKey", sConfigMap.get("appKey"));

        // Each flag negates AppUtils.isPermissionDenied, so true means the permission is not
        // currently denied; album access is judged by READ_EXTERNAL_STORAGE.
        resultMap.put("albumAuthorized", !AppUtils.isPermissionDenied(view.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE));
        resultMap.put("cameraAuthorized", !AppUtils.isPermissionDenied(view.getContext(), Manifest.permission.CAMERA));
        resultMap.put("locationAuthorized", !AppUtils.isPermissionDenied(view.getContext(), Manifest.permission.ACCESS_FINE_LOCATION));
        resultMap.put("microphoneAuthorized", !AppUtils.isPermissionDenied(view.getContext(), Manifest.permission.RECORD_AUDIO));
        // Reports whether the user currently allows notifications for this app, read fresh on each
        // call.
        resultMap.put("notificationAuthorized", NotificationManagerCompat.from(view.getContext()).areNotificationsEnabled());

        resultMap.put("bluetoothEnabled", DeviceUtils.isBluetoothEnabled());
        // Location counts as enabled if either provider is on; for example, GPS off and network on
        // still yields true.
        LocationManager locationManager = (LocationManager) view.getContext().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        resultMap.put("locationEnabled", isGpsProvider || isNetworkProvider);

        // The Wi-Fi and location services are taken from the application context, so the service
        // is not tied to the activity hosting the WebView.
        WifiManager wm = (WifiManager) view.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        resultMap.put("wifiEnabled", wm.isWifiEnabled());
        // channelType and h5Debug are read from the JsBridgeConfig singleton on every call, so
        // changes there appear without rebuilding the cache.
        resultMap.put("channelType", JsBridgeConfig.getInstance().qrRiskType);
        resultMap.put("h5Debug", JsBridgeConfig.getInstance().enabled);
        callback.success(resultMap);
    }

    @JsApiMethod
    public static void getCityInfo(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        Map<String, Object> resultMap = new HashMap<>();
        callback.success(resultMap);
    }

    @JsApiMethod
    public static void registNativeNotify(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        // The event key is the type appended to "OnNativeEvent-"; for example, type "pay"
        // registers the callback under "OnNativeEvent-pay".
        String type = data.optString("type");
        loader.getJsHandler().registerEvent("OnNativeEvent-" + type, callback.callbackId);
    }

    @JsApiMethod
    public static void callNativeNotify(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        String type = data.optString("type");
        String params = data.optString("params");
        BridgeMessage bridgeMessage = new BridgeMessage();
        bridgeMessage.name = type;
        bridgeMessage.payload = params;
        callback.success();
    }

    @JsApiMethod
    public static void getClipboard(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        // Every step is null-guarded. A missing clipboard service, an empty clipboard, or a first
        // item without text all yield a null value instead of an error. Only item 0 of the clip is
        // read.
        ClipboardManager clipboardManager = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = (clipboardManager != null) ? clipboardManager.getPrimaryClip() : null;
        ClipData.Item item = (clipData != null) ? clipData.getItemAt(0) : null;
        String text = (item != null && item.getText() != null) ? item.getText().toString() : null;
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("value", text);
        callback.success(resultMap);
    }

    @JsApiMethod
    public static void setClipboard(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        Context context = view.getContext();
        String value = data.optString("value");
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The value is stored as a plain-text clip under the fixed label "simple text", replacing
        // whatever the clipboard held.
        ClipData clipData = ClipData.newPlainText("simple text", value);
        clipboardManager.setPrimaryClip(clipData);
        callback.success();
    }

    @JsApiMethod
    public static void clearCache(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        // Passing true also deletes disk-cached files. WebView's cache is per application, so this
        // clears it for every WebView in the app, not only this one.
        view.clearCache(true);
        callback.success();
    }

    @JsApiMethod
    public static void getWebviewVersion(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("version", VERSION_NAME);
        callback.success(resultMap);
    }

    @JsApiMethod
    public static void getAppVersion(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        Map<String, Object> resultMap = new HashMap<>();
        // Unlike the fixed bridge version, this reads the installed package's version name and
        // code through StorageUtils.
        resultMap.put("version", StorageUtils.getAppVersionName(view.getContext()));
        resultMap.put("versionCode", StorageUtils.getVersionCode(view.getContext()));
        callback.success(resultMap);
    }

    @JsApiMethod
    public static void getBridgeVersion(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("version", VERSION_NAME);
        callback.success(resultMap);
    }

    @JsApiMethod
    public static void launchApp(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        String schemeUrl = data.optString("scheme");
        // The page's scheme string becomes a VIEW intent. Adding CATEGORY_BROWSABLE and clearing
        // the component and selector means the target is resolved only from the URI through the
        // system's browsable matching. If no app handles the URI, startActivity throws and the
        // success callback is never reached.
        Uri uri = Uri.parse(schemeUrl);
        Intent launchIntent = new Intent(Intent.ACTION_VIEW, uri);
        launchIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        launchIntent.setComponent(null);
        launchIntent.setSelector(null);
        view.getContext().startActivity(launchIntent);
        callback.success();
    }

    @JsApiMethod
    public static void getLocation(WebLoader loader, WebView view, JSONObject data, ApiCallback callback) {
        JsLog.logJsonObject(data);
        Map<String, Object> resultMap = new HashMap<>();
        // Coordinates are read as strings from the torderix_location preferences file. When none
        // are stored, both default to "0", so the page cannot tell a missing fix from the point
        // 0,0.
        SharedPreferences sp = view.getContext().getSharedPreferences("torderix_location", Context.MODE_PRIVATE);
        resultMap.put("lng", sp.getString("lng", "0"));
        resultMap.put("lat", sp.getString("lat", "0"));
        callback.success(resultMap);
    }

}
