/*
 * Connects the host screen to the MetroSdk QR-code SDK. start validates the config, stores it
 * statically in BwtYXHybirdActivity, and builds the SDK with this object in every listener role.
 * When onDone is called, it asks the host for server data. The host answers through
 * getQrCodeContinue, which hands a QrCodeInfo to the SDK, and onDataReceived decodes the returned
 * image bytes and passes the Bitmap to the success callback. Several status and Bluetooth
 * callbacks show AlertDialogs on the activity. reset and getCardStatus read the config that start
 * stored.
 */
package com.torderix.yisdk.ddhhelper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.torderix.storage.ErrorCode;
import com.torderix.common.util.ValueChecks;
import com.torderix.yisdk.ddh.DDHQrCodeConfig;
import com.torderix.yisdk.ddh.IBlueToothStateChangeListener;
import com.torderix.yisdk.ddh.IDDHGetQrCodeStart;
import com.torderix.yisdk.ddh.IGetInfoFromDDHServer;
import com.torderix.yisdk.ddh.OnServiceBlueToothTaskListener;
import com.torderix.yisdk.ddh.QrCodeFailCallBack;
import com.torderix.yisdk.ddh.QrCodeSuccessCallBack;
import com.torderix.yisdk.ddh.UQrCodeRes;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;
import com.zenvono.library.MetroConfig;
import com.zenvono.library.MetroSdk;
import com.zenvono.library.qrcode2.QrCodeInfo;

import java.util.Date;

public class DDHQrCodeStarter implements IDDHGetQrCodeStart, DDHServiceCallbacks {

    Activity activity;
    private IGetInfoFromDDHServer getInfoFromServer;
    /**
     * This single Bluetooth-required dialog is shared by onCode case 0 and OnBlueToothStateChange,
     * which show or dismiss this one instance so that repeated off events never stack copies.
     */
    AlertDialog dialog;

    private boolean bluetoothEnableRequested;

    /**
     * True from a successful SDK start until onPause. While it is set, another start call
     * re-initialises MetroConfig but builds no second MetroSdk.
     */
    private boolean started;
    /**
     * Assigned only in start once storage permission is granted, so getQrCodeContinue needs that
     * step to have run first. onPause destroys the SDK but keeps the reference.
     */
    private MetroSdk qrCodeManager;

    private QrCodeSuccessCallBack qrCodeSuccessCallBack;
    private QrCodeFailCallBack qrCodeFailCallBack;

    private OnServiceBlueToothTaskListener bluetoothTaskListener;

    /**
     * The host builds the starter through this constructor with itself for every callback. The
     * Bluetooth state is handled here with the dialog built below, so that listener is not kept.
     */
    public DDHQrCodeStarter(Activity activity, IGetInfoFromDDHServer getInfoFromServer,
                            QrCodeSuccessCallBack qrCodeSuccessCallBack, QrCodeFailCallBack qrCodeFailCallBack,
                            IBlueToothStateChangeListener blueToothStateChangeListener,
                            OnServiceBlueToothTaskListener bluetoothTaskListener) {
        this.activity = activity;
        this.getInfoFromServer = getInfoFromServer;
        this.qrCodeSuccessCallBack = qrCodeSuccessCallBack;
        this.qrCodeFailCallBack = qrCodeFailCallBack;
        this.bluetoothTaskListener = bluetoothTaskListener;
        this.dialog = new AlertDialog.Builder(activity).setMessage("必须开启蓝牙才能正常使用扫码乘车功能").create();
    }

    /**
     * Fails on a null config or on a blank city name or user mobile; the pay type and the refresh
     * flag are not checked.
     */
    private static boolean isConfigValid(DDHQrCodeConfig config) {
        return ValueChecks.isNotNull(config) &&
                ValueChecks.allNotBlank(config.getCityName(), config.getUserMobile());
    }

    @Override
    public void reset() {
        // Works on the config that start stored, not on one passed in. Before a successful start
        // it only logs; otherwise it deletes the SDK cache for that city.
        if (isConfigValid(BwtYXHybirdActivity.getQrCodeConfig())) {
            MetroSdk.deleteCache(BwtYXHybirdActivity.getQrCodeConfig().getCityName());
        } else {
            Log.e("DDHhelp", "reset , Config is not Valid ");
        }
    }

    @Override
    public int getCardStatus() {
        // Queries the card types in order and stops at the first one that reports 1. For example,
        // type 1 giving 0 and type 2 giving 1 returns 1 without asking about type 3. A result of 0
        // means none of the three did. An invalid stored config also returns 1, after logging.
        if (isConfigValid(BwtYXHybirdActivity.getQrCodeConfig())) {
            // card types 1 to 3; 1 means open
            for (int cardType = 1;
                 cardType <= 3;
                 cardType++) {
                if (1 ==
                        MetroSdk.getPayStatus(BwtYXHybirdActivity.getQrCodeConfig().getCityName(),
                                cardType,
                                BwtYXHybirdActivity.getQrCodeConfig().getUserMobile())) {
                    return 1;
                }
            }

            return 0;
        } else {
            Log.e("DDHhelp", "getCardStatus , Config is not Valid ");
        }
        return 1;
    }


    @Override
    public void onPause() {
        // Clearing started lets the next start call build and start a fresh MetroSdk once this one
        // is destroyed.
        started = false;
        if (qrCodeManager != null) {
            qrCodeManager.destroy();
        }
    }


    @Override
    public final void onCode(int requestCode) {
        // Maps each SDK code to a UI reaction: 0 dismisses the Bluetooth dialog, 3 asks the system
        // to enable Bluetooth, 6 offers the NFC settings, and 1, 2, 4 and 5 show fixed notices.
        // Any other code is ignored.
        switch (requestCode) {
            case 0:
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;

            // Android version lower than 5.0
            case 1:
                new AlertDialog.Builder(activity).setMessage("Android5.0以下版本无法体验乘车功能\n请您升级系统版本后再试。").show();
                break;

            // device not supported
            case 2:
                new AlertDialog.Builder(activity).setMessage("非常抱歉，您的设备暂时不支持乘车功能，敬请关注!").show();
                break;

            // open blueTooth
            case 3:
                if (!bluetoothEnableRequested) {
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // Request code 1 is the code that the activity's onActivityResult receives for
                    // this Bluetooth-enable request.
                    activity.startActivityForResult(intent, 1);
                    bluetoothEnableRequested = false;
                }
                break;

            // device not supported
            case 4:
                new AlertDialog.Builder(activity).setMessage("非常抱歉，您的设备暂时不支持乘车功能，敬请关注!").show();
                break;

            // device not supported
            case 5:
                new AlertDialog.Builder(activity).setMessage("非常抱歉，您的设备暂时不支持乘车功能，敬请关注!").show();
                break;

            // NFC is on
            case 6:
                // The positive button opens the system NFC settings through
                // NfcSettingsClickListener.
                new AlertDialog.Builder(activity).setMessage("请先关闭NFC，才能正常使用乘车功能").setPositiveButton("确定",new NfcSettingsClickListener(this)).show();
                break;

            default:
                break;
        }
    }

    @Override
    public final void OnBlueToothStateChange(int state) {
        // Only the three Bluetooth constants are handled; NOT_SUPPORT_NFC_IS_ON and any other
        // value fall to default and do nothing.
        switch (state) {
            case IBlueToothStateChangeListener.BLUE_TOOTH_TURN_OFF:
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                break;

            case IBlueToothStateChangeListener.BLUE_TOOTH_TURN_ON_ERROR:
                new AlertDialog.Builder(activity).setMessage("蓝牙打开失败，请重启蓝牙再试").show();
                break;

            case IBlueToothStateChangeListener.BLUE_TOOTH_TURN_ON:
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public final void onStatus(int blError) {
        // Codes 5 and 7 both advise turning Bluetooth off and on again; every other value is
        // ignored.
        switch (blError) {
            case 5:
                new AlertDialog.Builder(activity).setMessage("蓝牙好像没有反应哦，请您关闭再打开蓝牙试试吧!").show();
                break;
            case 7:
                new AlertDialog.Builder(activity).setMessage("蓝牙好像没有反应哦，请您关闭再打开蓝牙试试吧").show();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onTimeout() {
    }

    @Override
    public final void onConnected() {
        // Shows a dialog asking the user to correct the phone's clock; its button opens the date
        // settings through DateSettingsClickListener.
        new AlertDialog.Builder(activity).setMessage("您的手机时间好像不太对哦，请校准手机时间后再试").setPositiveButton("确定", new DateSettingsClickListener(this)).show();
    }

    @Override
    public final void onDisconnected() {

    }

    @Override
    public void start(DDHQrCodeConfig ddhQrCodeConfig) {
        // An invalid config is reported as PARAMETER_ERROR through the failure callback and leaves
        // the stored config and the SDK untouched.
        if (!isConfigValid(ddhQrCodeConfig)) {
            notifyFailure(ErrorCode.PARAMETER_ERROR.code,ErrorCode.PARAMETER_ERROR.message);

            return;
        }
        // Stores the config where reset and getCardStatus read it. MetroConfig is initialised with
        // the city and mobile on every valid call, even while the SDK is already running.
        BwtYXHybirdActivity.setQrCodeConfig(ddhQrCodeConfig);
        MetroConfig.setStarted();
        MetroConfig.init(activity, ddhQrCodeConfig.getCityName(), ddhQrCodeConfig.getUserMobile());
        if (!started) {
            int permissionCheck = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Without storage permission, start only requests it with request code 0 and leaves
            // started false. The host must call start again after the grant for the SDK to be
            // built.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else {
                started = true;

                // This object serves as the config store, user profile, response listener and
                // lifecycle callback, so the SDK calls back into the methods of this class.
                MetroSdk.Builder builder = MetroSdk.newBuilder();
                builder.configStore = this;
                builder.userProfile = this;
                builder.responseListener = this;
                builder.lifecycleCallback = this;
                qrCodeManager = builder.build();
                MetroConfig.setPayType(1);
                qrCodeManager.start();
            }
        }
    }


    @Override
    public final void onStart2() {
        notifyFailure("zenvono_CreateQrCodeError","生码异常");
    }

    @Override
    public final void onDone() {
        // Passes null as the parameter map. The host then fetches the data and answers through
        // getQrCodeContinue.
        getInfoFromServer.needGetInfoFromDDHServer(null);
    }

    @Override
    public void getQrCodeContinue(UQrCodeRes uQrCodeRes) {
        // A null response fails with "zenvono_error" and never reaches the SDK.
        if (ValueChecks.isNotNull(uQrCodeRes)) {
            // Copies the server response into a QrCodeInfo, with location and operatorOS set to
            // fixed values. refreshInterval is parsed as an int, so a bad value throws before
            // anything reaches the SDK.
            QrCodeInfo qrCodeInfo = new QrCodeInfo();
            //广播码
            qrCodeInfo.bluetoothAddress = uQrCodeRes.mobile + "0";
            qrCodeInfo.cardMac = uQrCodeRes.channelMac;
            qrCodeInfo.processDataMac = uQrCodeRes.dataMac;
            //卡类型
            qrCodeInfo.cardType = uQrCodeRes.cardType;
            //认证码
            qrCodeInfo.certCode = uQrCodeRes.accountCertCode;
            // 二维码刷新间隔
            qrCodeInfo.qrInterval = Integer.parseInt(uQrCodeRes.refreshInterval);
            qrCodeInfo.factor = uQrCodeRes.factor;
            // 地理信息
            qrCodeInfo.location = "ffff";
            //系统类型
            qrCodeInfo.operatorOS = 0;
            // 二维码过程密钥
            qrCodeInfo.processKey = uQrCodeRes.processKey;
            // 用户token
            qrCodeInfo.userToken = uQrCodeRes.accountToken;
            // Hands the data to the SDK instance that start built.
            qrCodeManager.setCallback(qrCodeInfo);
        }else{
            notifyFailure("zenvono_error","生码数据不对");
        }
    }

    @Override
    public final void onDataReceived(String name, byte[] image, int cardType) {
        Handler handler = new Handler();
        // Decodes the whole byte array as one image. The Bitmap goes to the success callback when
        // one was given; name and cardType are not used.
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        if (qrCodeSuccessCallBack != null) {
            qrCodeSuccessCallBack.onReceive(bitmap);
        }
    }

    /**
     * A failure is dropped when no failure callback was supplied.
     */
    private void notifyFailure(String code,String description){
        if (qrCodeFailCallBack !=null){
            qrCodeFailCallBack.onFail(code,description);
        }
    }

    @Override
    public final void onCardInfo(String address, int enterOrexit, boolean isSucess, Date
            timeSeconds) {

        // Converts the int direction to a boolean that is true only for 1, and the Date to whole
        // seconds; for example, 12,345 ms since the epoch gives 12.
        bluetoothTaskListener.OpenDoorSuccess(address, enterOrexit == 1 ? true : false, isSucess, timeSeconds.getTime() / 1000);
    }

    @Override
    public final void onError() {

    }
}
