/*
 * Drives the ride QR code flow for an Activity on top of the metro QR core SDK. onResume, also
 * reached through start, validates the config and stores it on BwtYXHybirdActivity, then
 * initialises SdkState. Once storage write permission is granted, it builds a Session with this
 * object as its state, advertise, QR code and device-check listener, and onPause destroys that
 * session. Server QR data enters the session through getQrCodeContinue, decoded images go to the
 * success callback through showQrCode, and the SDK callbacks turn Bluetooth, device, NFC and clock
 * problems into dialogs on the activity.
 */
package com.torderix.yisdk.extra.ddhnew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.torderix.sdk.error.ErrorCode;
import com.torderix.sdk.core.util.CollectionUtils;
import com.torderix.yisdk.extra.ddh.DDHQrCodeConfig;
import com.torderix.yisdk.ddh.IBlueToothStateChangeListener;
import com.torderix.yisdk.ddh.IDDHGetQrCodeStart;
import com.torderix.yisdk.ddh.IGetInfoFromDDHServer;
import com.torderix.yisdk.ddh.OnServiceBlueToothTaskListener;
import com.torderix.yisdk.ddh.QrCodeFailCallBack;
import com.torderix.yisdk.ddh.QrCodeSuccessCallBack;
import com.torderix.yisdk.ddh.UQrCodeRes;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;

import mpass.core.SdkState;
import mpass.core.Session;
import metro.qrcode.core.model.EventMessage;
import metro.qrcode.core.listener.BlueToothAdvertiseListener;
import metro.qrcode.core.listener.BlueToothQrCodeListener;
import metro.qrcode.core.listener.BlueToothStateListener;
import metro.qrcode.core.listener.DeviceCheckListener;

import java.util.Date;

public class DDHuiActivityHelperNew implements IDDHGetQrCodeStart, IDaDuHuiNew {
    public final int REQUEST_CODE_BLUETOOTH_ON = 1;
    public final int REQUEST_WRITE_EXTERNAL_STORAGE = 0;
    /**
     * When true, onResume stops after SDK initialisation, without checking permission or building
     * a session. onPause and a successful permission check both clear it.
     */
    public boolean PERMISSION_DENIED;
    /**
     * Gates the system Bluetooth enable request in OnCheckDevice case 3, which runs only while
     * this is false.
     */
    public boolean BLUETOOTH_OPEN_DENIED;

    public QrCodeFailCallBack mQrCodeFailCallBack;
    public QrCodeSuccessCallBack mQrCodeSuccessCallBack;
    public AlertDialog BlueToothOffDialog;
    public ProgressDialog mProgressDialog;
    public IGetInfoFromDDHServer noticeToGetAuth;
    public Session shqrCode;
    public OnServiceBlueToothTaskListener onServiceBlueToothTaskListener;
    public Activity activity;
    public IBlueToothStateChangeListener blueToothStateChangeListener;

    public DDHuiActivityHelperNew(Activity activity,
                                  IGetInfoFromDDHServer getInfoFromDDHServer,
                                  QrCodeSuccessCallBack successCallBack, QrCodeFailCallBack failCallBack,
                                  IBlueToothStateChangeListener blueToothStateChangeListener,
                                  OnServiceBlueToothTaskListener onServiceBlueToothTaskListener) {
        this.activity = activity;
        this.mQrCodeSuccessCallBack = successCallBack;
        this.mQrCodeFailCallBack = failCallBack;
        this.noticeToGetAuth = getInfoFromDDHServer;
        this.blueToothStateChangeListener = blueToothStateChangeListener;
        this.onServiceBlueToothTaskListener = onServiceBlueToothTaskListener;
        // A single dialog is created once, so OnBlueToothStateChange and OnCheckDevice show and
        // dismiss the same instance. Their isShowing checks keep it from being shown twice.
        this.BlueToothOffDialog = new AlertDialog.Builder(activity).create();
        this.BlueToothOffDialog.setMessage("必须开启蓝牙才能正常使用扫码乘车功能");
    }

    private Activity getActivity() {
        return this.activity;
    }

    /**
     * The config comes from a static holder on BwtYXHybirdActivity that onResume fills, so
     * getCardStatus and reset see the config from the last valid onResume.
     */
    private DDHQrCodeConfig getDDHQrCodeConfig() {
        return BwtYXHybirdActivity.getDDHQrCodeConfig();
    }

    private Session getShqrCode() {
        return this.shqrCode;
    }

    /**
     * Requires a non-null config, and passes both the city name and the user mobile to the
     * non-empty check; pay type and refresh flag play no part.
     */
    private boolean isConfigValid(DDHQrCodeConfig config) {
        return CollectionUtils.isNotNull(config)
                && CollectionUtils.isAllNotEmpty(new String[]{config.getCityName(), config.getUserMobile()});
    }

    private void noticeFail(String code, String message) {
        if (this.mQrCodeFailCallBack != null) {
            this.mQrCodeFailCallBack.onFail(code, message);
        }
    }

    private void noticeSuccess(Bitmap bitmap) {
        if (this.mQrCodeSuccessCallBack != null) {
            this.mQrCodeSuccessCallBack.onReceive(bitmap);
        }
    }

    /**
     * Types 5 and 7 show the same advice to toggle Bluetooth, and every other type is ignored.
     */
    @Override
    public void OnBlueToothAdvertiseStateChange(int type) {
        switch (type) {
            case 5:
                new AlertDialog.Builder(this.getActivity()).setMessage("蓝牙好像没有反应哦，请您关闭再打开蓝牙试试吧!").show();
                break;
            case 7:
                new AlertDialog.Builder(this.getActivity()).setMessage("蓝牙好像没有反应哦，请您关闭再打开蓝牙试试吧").show();
                break;
            default:
        }

    }

    @Override
    public void OnBlueToothQrCodeInVisible() {

    }

    @Override
    public void OnBlueToothQrCodeShowDefault() {

    }

    @Override
    public void OnBlueToothQrCodeVisible() {

    }

    @Override
    public void OnBlueToothStateChange(int state) {
        // State 1 dismisses the Bluetooth-off dialog, 2 reports a failed enable, and 3 shows the
        // off dialog if it is not already visible.
        switch (state) {
            case 1:
                if (this.BlueToothOffDialog.isShowing()) {
                    this.BlueToothOffDialog.dismiss();
                }
                break;
            case 2:
                new AlertDialog.Builder(this.getActivity()).setMessage("蓝牙打开失败，请重启蓝牙再试").show();
                break;
            case 3:
                if (!this.BlueToothOffDialog.isShowing()) {
                    this.BlueToothOffDialog.show();
                }
                break;
            default:
        }

    }

    @Override
    public void OnCheckDevice(int type) {
        switch (type) {
            // Case 0 has no break, so after dismissing the off dialog it falls into default and
            // leaves the switch.
            case 0:
                if (this.BlueToothOffDialog.isShowing()) {
                    this.BlueToothOffDialog.dismiss();
                }
            default:
                break;
            case 1:
                (new AlertDialog.Builder(this.getActivity())).setMessage("Android5.0以下版本无法体验乘车功能\n请您升级系统版本后再试。").show();
                break;
            case 2:
                (new AlertDialog.Builder(this.getActivity())).setMessage("非常抱歉，您的设备暂时不支持乘车功能，敬请关注!").show();
                break;
            case 3:
                if (!this.BLUETOOTH_OPEN_DENIED) {

                    // Asks the system to turn Bluetooth on, using REQUEST_CODE_BLUETOOTH_ON as the
                    // request code for the activity's result.
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    this.getActivity().startActivityForResult(intent, REQUEST_CODE_BLUETOOTH_ON);
                    this.BLUETOOTH_OPEN_DENIED = false;
                }
                break;
            case 4:
                (new AlertDialog.Builder(this.getActivity())).setMessage("非常抱歉，您的设备暂时不支持乘车功能，敬请关注!").show();
                break;
            case 5:
                (new AlertDialog.Builder(this.getActivity())).setMessage("非常抱歉，您的设备暂时不支持乘车功能，敬请关注!").show();
                break;
            // Case 6 is last in the switch, so it needs no break; the button opens the system NFC
            // settings.
            case 6:
                (new AlertDialog.Builder(this.getActivity())).setMessage("请先关闭NFC，才能正常使用乘车功能").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DDHuiActivityHelperNew.this.getActivity().startActivity(new Intent("android.settings.NFC_SETTINGS"));
                    }
                }).show();
        }

    }

    @Override
    public void OpenDoorSuccess(String code, String info, int status, String detail, String remark, int direction, boolean flag, Date date) {

        // Direction 1 becomes true and any other value false, and the time is cut from
        // milliseconds to whole seconds. For example, 1234567 ms becomes 1234.
        this.onServiceBlueToothTaskListener.OpenDoorSuccess(code, direction == 1, flag, date.getTime() / 1000L);
    }

    @Override
    public void createQrCodeError() {
        this.noticeFail("zenvono_CreateQrCodeError", "生码异常");
    }

    @Override
    public int getCardStatus() {
        // An invalid config also returns 1, the same value as an opened card.
        if (!this.isConfigValid(getDDHQrCodeConfig())) {
            Log.e("DDHhelp", "getCardStatus , Config is not Valid ");
            return 1;
        } else {
            int openStatus = 0;
            // Query each pay type; any opened one counts
            for (int i = 1; i <= 3; i++) {
                if (1 == Session.queryStatus(this.getDDHQrCodeConfig().getCityName(), i, this.getDDHQrCodeConfig().getUserMobile())) {
                    openStatus = 1;
                    break;
                }
            }
            return openStatus;
        }
    }

    @Override
    public void getQrCode(int type) {

        // The type argument is ignored, and the request is handed to the server-info listener with
        // a null argument.
        this.noticeToGetAuth.needGetInfoFromDDHServer(null);
    }

    @Override
    public void getQrCodeContinue(UQrCodeRes uQrCodeRes) {
        // A null response is reported as a fail callback instead of being dispatched.
        if (CollectionUtils.isNotNull(uQrCodeRes)) {
            EventMessage eventMessage = new EventMessage();
            // The SDK receives the mobile with "0" appended, so "abc" is sent as "abc0".
            eventMessage.setMobile(uQrCodeRes.mobile + "0");
            eventMessage.setChannelMac(uQrCodeRes.channelMac);
            eventMessage.setDataMac(uQrCodeRes.dataMac);
            eventMessage.setCardType(uQrCodeRes.cardType);
            eventMessage.setAccountCertCode(uQrCodeRes.accountCertCode);
            // refreshInterval arrives as a string and must be numeric, or parseInt throws
            // NumberFormatException.
            eventMessage.setRefreshInterval(Integer.parseInt(uQrCodeRes.refreshInterval));
            eventMessage.setFactor(uQrCodeRes.factor);
            eventMessage.setReserved("ffff");
            eventMessage.setFlag((byte)0);
            eventMessage.setProcessKey(uQrCodeRes.processKey);
            eventMessage.setAccountToken(uQrCodeRes.accountToken);
            // This needs a session built by onResume after permission was granted.
            this.getShqrCode().dispatch(eventMessage);
        } else {
            this.noticeFail("zenvono_error", "生码数据不对");
        }

    }

    @Override
    public void onPause() {
        // Clearing the flag makes the next onResume check permission again.
        PERMISSION_DENIED = false;
        if (shqrCode != null) {
            // The session is destroyed, but the field still holds it until the next successful
            // onResume replaces it.
            shqrCode.destroy();
        }
    }

    @Override
    public void onResume(DDHQrCodeConfig config) {
        if (!this.isConfigValid(config)) {
            this.noticeFail(ErrorCode.PARAMETER_ERROR.getCode(), ErrorCode.PARAMETER_ERROR.getMessage());

        } else {
            // The config is stored before permission is checked, so getCardStatus and reset can
            // use it even when no session gets built.
            BwtYXHybirdActivity.setDDHQrCodeConfig(config);
            SdkState.setEnabled(true);
            SdkState.init(activity, config.getCityName(), config.getUserMobile());
            if (this.PERMISSION_DENIED) {

                return;
            }

            // A result other than 0 (PERMISSION_GRANTED) triggers a permission request, and this
            // call returns without a session.
            if (ContextCompat.checkSelfPermission(this.getActivity(),
                    "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                ActivityCompat.requestPermissions(this.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                PERMISSION_DENIED = false;
                Session.SessionBuilder sessionBuilder = Session.builder();
                // The casts hold because this class implements IDaDuHuiNew, which extends all four
                // listener interfaces.
                sessionBuilder.setStateListener((BlueToothStateListener) this);
                sessionBuilder.setAdvertiseListener((BlueToothAdvertiseListener) this);
                sessionBuilder.setQrCodeListener((BlueToothQrCodeListener) this);
                sessionBuilder.setDeviceCheckListener((DeviceCheckListener) this);
                this.shqrCode = sessionBuilder.build();
                // Mode 1 is set after the session is built and before deactivate is called on it,
                // so the session starts inactive.
                SdkState.setMode(1);
                getShqrCode().deactivate();
            }
        }
    }

    @Override
    public void phoneTimeValidateError() {
        // The button opens the system date settings so the user can correct the clock.
        new AlertDialog.Builder(this.getActivity()).setMessage("您的手机时间好像不太对哦，请校准手机时间后再试").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DDHuiActivityHelperNew.this.getActivity().startActivity(new Intent("android.settings.DATE_SETTINGS"));

            }
        }).show();
    }

    @Override
    public void reset() {
        if (!this.isConfigValid(getDDHQrCodeConfig())) {
            Log.e("DDHhelp", "reset , Config is not Valid ");

        } else {
            // Only the city name is reported; an invalid config just logs and does nothing else.
            Session.reportEvent(this.getDDHQrCodeConfig().getCityName());
        }
    }

    @Override
    public void showQrCode(String code, byte[] data, int type) {
        Handler handler = new Handler();
        // decodeByteArray returns null for bytes that are not a decodable image, and that null is
        // passed on to the success callback. The code and type arguments are not used.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        this.noticeSuccess(bitmap);

    }

    @Override
    public void start(DDHQrCodeConfig config) {
        // Starting is the same as resuming, so it runs all of onResume's validation, SDK
        // initialisation and permission steps.
        this.onResume(config);
    }
}
