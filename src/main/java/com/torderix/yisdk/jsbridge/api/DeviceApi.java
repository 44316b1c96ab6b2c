/*
 * Exposes device features to web pages as static handlers. Each takes the loader, the WebView, the
 * page's JSON parameters and a callback, and starts by logging its parameters. It then either
 * reads state through the view's context or the loader's activity and replies with a result map,
 * or performs an action and replies with onSuccess. The monitor handlers only register a page
 * event name with the loader's controller under the callback id and send no reply themselves.
 * makeRing shares the static DeviceUtils.ringtone field, and closeKeyboard replies only after a
 * 200 ms delay.
 */
package com.torderix.yisdk.jsbridge.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.torderix.storage.Singleton;
import com.torderix.common.util.DeviceUtils;
import com.torderix.sdk.core.util.ScreenBrightness;
import com.torderix.yisdk.R;
import com.torderix.yisdk.jsbridge.WebLoader;
import com.torderix.yisdk.jsbridge.annotation.JsApiMethod;
import com.torderix.yisdk.jsbridge.core.ApiCallback;
import com.torderix.yisdk.jsbridge.log.JsLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设备
 */
public class DeviceApi {
    private static final String MODULE_NAME = "device";

    public static String getModuleName() {
        return MODULE_NAME;
    }

    /**
     * 获取设备标识
     *
     * @param loader
     * @param view
     * @param param
     * @param callback
     */
    @JsApiMethod
    public static void getDeviceId(WebLoader loader, WebView view, JSONObject param, ApiCallback callback) {
        JsLog.logJsonObject(param);


        Map<String, Object> result = new HashMap<>();
        Singleton.InstanceHolder.getInstance();
        result.put("deviceId", null);


        callback.onResult(result);
    }

    /**
     * 获取设备信息
     *
     * @param loader
     * @param view
     * @param param
     * @param callback
     */
    @JsApiMethod
    public static void getDeviceInfo(WebLoader loader, WebView view, JSONObject param, ApiCallback callback) {
        JsLog.logJsonObject(param);


        // Screen values come from the WebView's resources. widthPixels and heightPixels are in
        // pixels, and density is the dp scale: for example, 2.0 when one dp spans two pixels.
        Resources resources = view.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();


        Map<String, Object> result = new HashMap<>();
        result.put("brand", Build.BRAND);
        result.put("model", Build.MODEL);

        Singleton.InstanceHolder.getInstance();
        result.put("deviceId", null);

        result.put("pixelRatio", metrics.density);
        result.put("screenWidth", metrics.widthPixels);
        result.put("screenHeight", metrics.heightPixels);
        // getDimension converts the dimension resource to pixels as a float, so at density 2.0 a
        // 24dp value is reported as 48.0.
        result.put("navigationBarHeight", resources.getDimension(R.dimen.jsbridge_nav_bar_height));

        // version is the Android release string, not the numeric API level.
        result.put("version", Build.VERSION.RELEASE);
        result.put("platform", "android");


        callback.onResult(result);
    }

    /**
     * 拨打电话
     *
     * @param loader
     * @param view
     * @param param
     * @param callback
     */
    @JsApiMethod
    public static void phoneCall(WebLoader loader, WebView view, JSONObject param, ApiCallback callback) {
        JsLog.logJsonObject(param);

        String phone = param.optString("phone");

        Context ctx = view.getContext();
        // ACTION_DIAL only opens the dialer with the number filled in, and the user must still
        // place the call. A missing phone key gives an empty string, so the dialer opens with no
        // number.
        Uri uri = Uri.parse("tel:" + phone);
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        ctx.startActivity(it);

        // Success means the dialer was started, not that any call took place.
        callback.onSuccess();
    }

    /**
     * 短信发送
     *
     * @param loader
     * @param view
     * @param param
     * @param callback
     */
    @JsApiMethod
    public static void messageSend(WebLoader loader, WebView view, JSONObject param, ApiCallback callback) {
        JsLog.logJsonObject(param);


        String num = param.optString("phone");
        String content = param.optString("text");

        Context ctx = view.getContext();
        // smsto with the sms_body extra opens a messaging app with the recipient and text filled
        // in, and nothing is sent without the user. Missing phone or text keys become empty
        // strings.
        Uri uri = Uri.parse("smsto:" + num);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", content);
        ctx.startActivity(it);

        callback.onSuccess();
    }

    /**
     * 播放手机上内嵌的铃声
     *
     * @param loader
     * @param view
     * @param param
     * @param callback
     */
    @JsApiMethod
    public static void makeRing(WebLoader loader, WebView view, JSONObject param, ApiCallback callback) {
        JsLog.logJsonObject(param);

        // soundId defaults to "1". A digit-only value is used directly as a RingtoneManager type:
        // for example, "1" asks for the default ringtone and "4" for the default alarm sound.
        String soundId = param.optString("soundId", "1");


        Context ctx = view.getContext();

        // 原来存在的铃声,先停掉
        if (DeviceUtils.ringtone != null) {
            // Only a ringtone that is still playing is stopped and cleared here; one that has
            // already stopped is simply replaced below.
            if (DeviceUtils.ringtone.isPlaying()) {
                DeviceUtils.ringtone.stop();
                DeviceUtils.ringtone = null;
            }
        }

        Uri defaultRingToneUri;
        if (!TextUtils.isEmpty(soundId) && TextUtils.isDigitsOnly(soundId)) {//判断数字
            defaultRingToneUri = RingtoneManager.getActualDefaultRingtoneUri(ctx, Integer.parseInt(soundId));
        } else {
            //默认闹钟铃声
            defaultRingToneUri = RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_ALARM);
        }
        // When the requested type has no default sound configured, the default alarm sound is used
        // instead.
        if (defaultRingToneUri == null) {
            defaultRingToneUri = RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_ALARM);
        }
        // The new Ringtone is kept in the shared static field, so a later makeRing call can stop
        // it before playing another.
        DeviceUtils.ringtone = RingtoneManager.getRingtone(ctx, defaultRingToneUri);

        // getRingtone can return null for a uri it cannot play. In that case nothing sounds, but
        // success is still reported.
        if (DeviceUtils.ringtone != null) {
            DeviceUtils.ringtone.play();
        }

        callback.onSuccess();
    }

    /**
     * 监听设备蓝牙状态
     *
     * @param loader
     * @param view
     * @param param
     * @param callback
     */
    @JsApiMethod
    public static void monitorBluetoothStatus(WebLoader loader, WebView view, JSONObject param, ApiCallback callback) {
        JsLog.logJsonObject(param);
        // Registers the callback id under OnBluetoothStateChange with the page controller; this
        // handler sends no reply itself.
        loader.getJsHandler().registerEvent("OnBluetoothStateChange", callback.callbackId);
    }


    /**
     * 获取网络状态
     *
     * @param loader
     * @param view
     * @param param
     * @param callback
     */
    @JsApiMethod
    public static void getNetworkStatus(WebLoader loader, WebView view, JSONObject param, ApiCallback callback) {
        JsLog.logJsonObject(param);

        Map<String, Object> result = new HashMap<>();

        Context ctx = view.getContext();
        // type starts as offline and stays offline when the context is null, when there is no
        // active network, or when the network is neither mobile nor Wi-Fi.
        String type = "offLine";
        if (ctx != null) {
            ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        // Every mobile subtype branch sets "gprs", so any mobile connection ends
                        // up reported as status 1.
                        int subType = info.getSubtype();
                        TelephonyManager t = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

                        if (subType == TelephonyManager.NETWORK_TYPE_LTE
                                && !t.isNetworkRoaming()) {// LTE(4G)
                            type = "gprs";
                        } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                                || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                                || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                                && !t.isNetworkRoaming()) {// 3G
                            type = "gprs";
                        } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                                || subType == TelephonyManager.NETWORK_TYPE_EDGE
                                || subType == TelephonyManager.NETWORK_TYPE_CDMA
                                && !t.isNetworkRoaming()) {
                            type = "gprs";
                        } else {
                            type = "gprs";
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        type = "wifi";
                        break;
                    default:
                        type = "offLine";
                }

            }
        }
        // 0:无网络 1：2G/3G/4G 2：wifi
        int status = 0;
        // Maps type to the numeric reply: Wi-Fi gives 2, a mobile network gives 1, and offline
        // gives 0.
        if (TextUtils.equals("offLine", type)) {
            status = 0;
        } else if (TextUtils.equals("wifi", type)) {
            status = 2;
        } else {
            status = 1;
        }

        result.put("status", status);
        callback.onResult(result);
    }


    /**
     * 监听网络连接状态
     *
     * @param loader
     * @param view
     * @param param
     * @param callback
     */
    @JsApiMethod
    public static void monitorNetworkStatus(WebLoader loader, WebView view, JSONObject param, ApiCallback callback) {
        JsLog.logJsonObject(param);
        // Registers the callback id under OnNetChanged; no reply is sent here.
        loader.getJsHandler().registerEvent("OnNetChanged", callback.callbackId);
    }

    /**
     * 获取NFC状态
     *
     * @param loader
     * @param view
     * @param param
     * @param callback
     */
    @JsApiMethod
    public static void getNFCStatus(WebLoader loader, WebView view, JSONObject param, ApiCallback callback) {
        JsLog.logJsonObject(param);


        Map<String, Object> result = new HashMap<>();

        boolean available = false;
        Context ctx = view.getContext();
        // NFC counts as available only when the device has an adapter and it is switched on. A
        // device without NFC hardware gets a null adapter and status 0.
        NfcManager manager = (NfcManager) ctx.getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = manager.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            available = true;
        }

        int status = available ? 1 : 0; // 0:不可用 1：可用

        result.put("status", status);
        callback.onResult(result);
    }

    /**
     * 监听NFC状态
     *
     * @param loader
     * @param view
     * @param param
     * @param callback
     */
    @JsApiMethod
    public static void monitorNFCStatus(WebLoader loader, WebView view, JSONObject param, ApiCallback callback) {
        JsLog.logJsonObject(param);
        // Registers the callback id under OnNFCStateChange; no reply is sent here.
        loader.getJsHandler().registerEvent("OnNFCStateChange", callback.callbackId);
    }

    /**
     * 监听用户手机截屏
     *
     * @param loader
     * @param view
     * @param param
     * @param callback
     */
    @JsApiMethod
    public static void monitorScreenShoot(WebLoader loader, WebView view, JSONObject param, ApiCallback callback) {
        JsLog.logJsonObject(param);
        // Registers the callback id under OnScreenShoot; no reply is sent here.
        loader.getJsHandler().registerEvent("OnScreenShoot", callback.callbackId);
    }

    /**
     * 关闭键盘
     *
     * @param loader
     * @param view
     * @param param
     * @param callback
     */
    @JsApiMethod
    public static void closeKeyboard(final WebLoader loader, WebView view, JSONObject param, final ApiCallback callback) {
        JsLog.logJsonObject(param);
        // The keyboard is hidden 200 ms later through the view's message queue, and success is
        // sent only after that runnable has run.
        view.postDelayed(new Runnable() {
            @Override
            public final void run() {
                Activity activity = loader.getActivity2();
                InputMethodManager manager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hiding needs the focused view's window token. With no focused view nothing is
                // hidden, but success is still reported.
                View view = activity.getCurrentFocus();
                if (view != null) {
                    // HIDE_NOT_ALWAYS keeps the keyboard up if it was shown with SHOW_FORCED.
                    manager.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                callback.onSuccess();
            }
        }, 200);
    }

    /**
     * 获取蓝牙状态
     *
     * @param loader
     * @param view
     * @param param
     * @param callback
     */
    @JsApiMethod
    public static void getBluetoothStatus(WebLoader loader, WebView view, JSONObject param, ApiCallback callback) {
        JsLog.logJsonObject(param);


        // Reports 1 when DeviceUtils says Bluetooth is enabled, otherwise 0.
        int status = DeviceUtils.isBluetoothEnabled() ? 1 : 0; // 0:不可用 1：可用

        Map<String, Object> result = new HashMap<>();
        result.put("status", status);
        callback.onResult(result);
    }

    /**
     * 获取屏幕亮度
     *
     * @param loader
     * @param view
     * @param param
     * @param callback
     */
    @JsApiMethod
    public static void getScreenBrightness(WebLoader loader, WebView view, JSONObject param, ApiCallback callback) {
        JsLog.logJsonObject(param);

        int brightness = ScreenBrightness.getBrightness(view.getContext());


        Map<String, Object> result = new HashMap<>();
        result.put("brightness", brightness);
        callback.onResult(result);
    }

    /**
     * 设置屏幕亮度
     *
     * @param loader
     * @param view
     * @param param
     * @param callback
     */
    @JsApiMethod
    public static void setScreenBrightness(WebLoader loader, WebView view, JSONObject param, ApiCallback callback) {
        JsLog.logJsonObject(param);

        // Without a brightness key the current level is reused, so the call changes nothing. The
        // value is applied through the loader's activity, not the WebView.
        int value = param.optInt("brightness", ScreenBrightness.getBrightness(view.getContext()));
        ScreenBrightness.setBrightness(loader.getActivity2(), value);

        callback.onSuccess();
    }

    /**
     * 设置屏幕常亮
     *
     * @param loader
     * @param view
     * @param param
     * @param callback
     */
    @JsApiMethod
    public static void setKeepScreenOn(WebLoader loader, WebView view, JSONObject param, ApiCallback callback) {
        JsLog.logJsonObject(param);


        // always is read as text and parsed. Only "true" in any letter case keeps the screen on,
        // so true or "TRUE" adds the flag while "yes" or "1" clears it. A missing key defaults to
        // keeping the screen on.
        boolean keepScreenOn = Boolean.parseBoolean(param.optString("always", "true"));
        if (keepScreenOn) {
            loader.getActivity2().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            loader.getActivity2().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        callback.onSuccess();
    }

    /**
     * 手机短震
     *
     * @param loader
     * @param view
     * @param param
     * @param callback
     */
    @JsApiMethod
    public static void makeShortVibrate(WebLoader loader, WebView view, JSONObject param, ApiCallback callback) {
        JsLog.logJsonObject(param);
        ((Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
        // The one-second vibration runs on its own, and success is sent right away without waiting
        // for it to end.
        callback.onSuccess();
    }

    /**
     * 手机长震
     *
     * @param loader
     * @param view
     * @param param
     * @param callback
     */
    @JsApiMethod
    public static void makeLongVibrate(WebLoader loader, WebView view, JSONObject param, ApiCallback callback) {
        JsLog.logJsonObject(param);
        ((Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(3000);
        // Same as makeShortVibrate, but the vibration lasts 3000 ms.
        callback.onSuccess();
    }
}
