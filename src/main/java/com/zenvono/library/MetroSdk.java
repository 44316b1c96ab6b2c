/*
 * Builds a `BleQrBroadcaster` from the caller's callbacks and drives it with `MetroConfig` values.
 * `start` copies the config into the broadcaster and derives per-user file paths under the SD
 * card. It then registers a Bluetooth state receiver and checks Bluetooth support when no gate is
 * connected. `destroy` stops and releases the broadcaster. The expected order is
 * `MetroConfig.init`, `newBuilder().build()`, then `start`. The static `deleteCache` and
 * `getPayStatus` use the same path scheme without needing an instance.
 */
package com.zenvono.library;

import android.content.IntentFilter;

import com.zenvono.library.callback.ActionCallback;
import com.zenvono.library.callback.BlueToothStateListener;
import com.zenvono.library.callback.CardCallback;
import com.zenvono.library.callback.SdkMarker;
import com.zenvono.library.callback.StatusListener;
import com.zenvono.library.log.Logger2;
import com.zenvono.library.qrcode.BleQrBroadcaster;
import com.zenvono.library.qrcode.FileUtils2;
import com.zenvono.library.qrcode2.QrCodeInfo;
import com.zenvono.library.stations.ByteUtil;
import com.zenvono.library.stations.FileUtil2;
import com.zenvono.library.stations.Md5Util;
import com.zenvono.library.stations.ScreenUtil;

import java.io.File;

@SuppressWarnings("unused")
public class MetroSdk {

    private BlueToothStateListener sdkConfig;

    private ActionCallback responseListener;

    private StatusListener userProfile;

    private SdkMarker paymentCallback;

    private CardCallback lifecycleCallback;
    private BleQrBroadcaster bleController;

    public final void start() {
        BleQrBroadcaster bleQrBroadcaster = this.bleController;
        // Returns silently after `destroy` or when the broadcaster has no activity, so nothing is
        // registered.
        if (bleQrBroadcaster == null || bleQrBroadcaster.activity == null) {
            return;
        }
        Logger2.debug("84sdk start");

        // The broadcaster's field names don't match what they receive: `saveDir` gets the city
        // name, `merchantCode` the mobile number, and `withLogo` the connected flag.
        bleQrBroadcaster.withLogo = MetroConfig.isConnected();
        bleQrBroadcaster.saveDir = MetroConfig.getCityName();
        bleQrBroadcaster.merchantCode = MetroConfig.getUserMobile();
        int payType = MetroConfig.getPayType();
        bleQrBroadcaster.metroUid = MetroConfig.getMetroUid();
        bleQrBroadcaster.encryptKey = MetroConfig.getProcessKey();

        // The MD5 of the mobile number gives each user a distinct file prefix inside the city
        // directory.
        bleQrBroadcaster.baseDir = Md5Util.md5(bleQrBroadcaster.merchantCode);
        // Reset first so an unknown pay type leaves no channel part in the paths; that case is
        // only logged, not rejected.
        bleQrBroadcaster.userDir = "";
        switch (payType) {
            case 1:
                bleQrBroadcaster.userDir = "metropay";
                break;
            case 2:
                bleQrBroadcaster.userDir = "wechatmetropay";
                break;
            case 3:
                bleQrBroadcaster.userDir = "unionmetropay";
                break;
            default:
                Logger2.error("错误 未定义的支付渠道");
                break;
        }
        // Parts are concatenated with no separator. For example, pay type 2 gives
        // `<sdcard>/<city>/<md5>wechatmetropaymetro_qr.metro`.
        bleQrBroadcaster.qrFile = FileUtil2.getSdCardPath() + File.separator + bleQrBroadcaster.saveDir + File.separator + bleQrBroadcaster.baseDir + bleQrBroadcaster.userDir + "metro_qr.metro";
        bleQrBroadcaster.processKeyFile = FileUtil2.getSdCardPath() + File.separator + bleQrBroadcaster.saveDir + File.separator + bleQrBroadcaster.baseDir + bleQrBroadcaster.userDir + "metro_processkey.metro";
        // The status file omits `userDir`, so the in/out state is shared by all pay channels of
        // the same user; `getPayStatus` reads this same path.
        bleQrBroadcaster.inOutFile = FileUtil2.getSdCardPath() + File.separator + bleQrBroadcaster.saveDir + File.separator + bleQrBroadcaster.baseDir + "status.metro";
        bleQrBroadcaster.intervalFile = FileUtil2.getSdCardPath() + File.separator + bleQrBroadcaster.saveDir + File.separator + bleQrBroadcaster.baseDir + bleQrBroadcaster.userDir + "metro_refreshInterval.metro";
        Logger2.info("city:" + bleQrBroadcaster.saveDir);
        Logger2.info("userMobile:" + bleQrBroadcaster.merchantCode);
        Logger2.info("payType:" + payType);
        bleQrBroadcaster.refreshFromServer = false;
        ScreenUtil.setScreenBrightness(bleQrBroadcaster.activity, true);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        // The receiver is told about Bluetooth adapter on/off changes.
        bleQrBroadcaster.activity.registerReceiver(bleQrBroadcaster.stateReceiver, intentFilter);
        if (!bleQrBroadcaster.connected) {
            // 说明没有连接闸机
            bleQrBroadcaster.checkBluetoothSupport();
        }
        else {
            // 说明连接了闸机
            Logger2.debug("闸机连接未断开");
        }
    }

    public final void destroy() {
        BleQrBroadcaster bleQrBroadcaster = this.bleController;
        if (bleQrBroadcaster != null) {
            bleQrBroadcaster.stop();
            this.bleController.destroy();
            this.bleController = null;
        }
    }

    /**
     * Fields are assigned directly; unset ones reach the broadcaster as null. `paymentCallback` is
     * package-private, so only code in this package can set it.
     */
    public static final class Builder {
        public BlueToothStateListener configStore;

        public StatusListener userProfile;

        SdkMarker paymentCallback;

        public ActionCallback responseListener;

        public CardCallback lifecycleCallback;

        public final MetroSdk build() {
            return new MetroSdk(this);
        }
    }

    private MetroSdk(Builder builder) {
        this.sdkConfig = builder.configStore;
        this.userProfile = builder.userProfile;
        this.paymentCallback = builder.paymentCallback;
        this.responseListener = builder.responseListener;
        this.lifecycleCallback = builder.lifecycleCallback;
        // Created eagerly, so every built instance has a broadcaster until `destroy` clears it.
        this.bleController = new BleQrBroadcaster(this.sdkConfig, this.userProfile, this.paymentCallback, this.responseListener, this.lifecycleCallback);
    }

    public final void setCallback(QrCodeInfo qrcodeModel) {
        this.bleController.onServerQrCode(qrcodeModel);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 删除sdcard/city_name下文件
     *
     * @param cityName city name
     */
    public static void deleteCache(String cityName) {
        // Removes the whole city directory, covering every user's QR, key, interval and status
        // files for that city.
        String metroPath = FileUtil2.getSdCardPath() + File.separator + cityName;
        File f = new File(metroPath);
        FileUtils2.deleteDir(f);
    }


    /**
     * 获取用户的支付类型对应的在离站状态(是否进站)
     *
     * @param cityName 城市名
     * @param payType  支付类型1,2,3
     * @param userMo   用户手机号
     * @return 状态 -1是还没生成码 0是离站 1是进站
     */
    public static int getPayStatus(String cityName, int payType, String userMo) {
        // Rebuilds the same paths as `start`, so it works without `MetroConfig` or a running SDK
        // instance.
        String md5 = Md5Util.md5(userMo);
        String name2 = "";
        switch (payType) {
            case 1:
                name2 = "metropay";
                break;
            case 2:
                name2 = "wechatmetropay";
                break;
            case 3:
                name2 = "unionmetropay";
                break;
            default:
                Logger2.error("错误 未定义的支付渠道");
                break;
        }
        String filePath = FileUtil2.getSdCardPath() + File.separator + cityName + File.separator + md5 + name2 + "metro_qr.metro";
        String inOutPath = FileUtil2.getSdCardPath() + File.separator + cityName + File.separator + md5 + "status.metro";
        File qrFile = new File(filePath);
        int ret = -1;
        // The status file is consulted only when a QR file exists; with no QR file the result is
        // -1 whatever the status file holds.
        if (qrFile.exists()) {
            String status;
            byte[] bytes = FileUtil2.readFile(inOutPath);
            // When `readFile` returns null the status becomes empty, which falls through to 0
            // below.
            if (bytes == null) status = "";
            else status = ByteUtil.toAsciiString(bytes);
            if (status.equals("in")) {
                ret = 1;
            }
            else if (status.equals("out")) {
                ret = 0;
            }
            else {
                // Any content other than "in" or "out" is reported as out of station.
                ret = 0;
            }
        }
        return ret;
    }

}
