/*
 * Runs the Bluetooth ride-code cycle on the main thread. It checks the device, asks the host for
 * code data through qrCodeListener.getQrCode with a rising serial, turns the host's EventMessage
 * into a code string with MetroQrCodeManager, renders it as a PNG for the listener, and then
 * schedules a local refresh. A Bluetooth state receiver restarts the cycle when the adapter turns
 * on and hides the code when it turns off. The active flag and the refresh task are the shared
 * state: stop cancels the refresh, and release unregisters the receiver.
 */
package app.qrcode;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.pritatia.iafc.common.utils.QrCodeUtils;

import java.io.ByteArrayOutputStream;

import metro.qrcode.core.listener.BlueToothAdvertiseListener;
import metro.qrcode.core.listener.BlueToothQrCodeListener;
import metro.qrcode.core.listener.BlueToothStateListener;
import metro.qrcode.core.listener.DeviceCheckListener;
import metro.qrcode.core.model.EventMessage;
import metro.qrcode.sdk.exception.QrCodeErrorType;
import metro.qrcode.sdk.exception.QrCodeException;
import metro.qrcode.sdk.log.Logger;
import mpass.core.SdkState;
import mpass.core.callback.CallbackModule;

/**
 * 乘车码引擎：检查设备能力，向宿主要生码数据，用 MetroQrCodeManager 生成并定时刷新二维码。
 */
public class EngineCore {

    private static final String TAG = "EngineCore";

    private final BlueToothStateListener stateListener;
    private final CallbackModule callbackModule;
    private final BlueToothQrCodeListener qrCodeListener;
    private final DeviceCheckListener deviceCheckListener;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean active;
    private boolean receiverRegistered;
    /**
     * Incremented before each getQrCode request, so every request carries a new number starting
     * from 1.
     */
    private int serial;

    /**
     * Regenerates the code locally with a null message after refreshSeconds, but only while
     * Bluetooth is on.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (isBluetoothEnabled()) {
                handleEvent(null);
            }
        }
    };

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                // The listener gets 1 when the adapter turns on and 3 when it turns off.
                // Intermediate states such as turning on or turning off are ignored.
                stateListener.OnBlueToothStateChange(1);
                start();
            } else if (state == BluetoothAdapter.STATE_OFF) {
                handler.removeCallbacks(refreshTask);
                active = false;
                qrCodeListener.OnBlueToothQrCodeInVisible();
                stateListener.OnBlueToothStateChange(3);
            }
        }
    };

    public EngineCore(BlueToothAdvertiseListener advertiseListener, BlueToothStateListener stateListener,
                      CallbackModule callbackModule, BlueToothQrCodeListener qrCodeListener,
                      DeviceCheckListener deviceCheckListener) {
        this.stateListener = stateListener;
        this.callbackModule = callbackModule;
        this.qrCodeListener = qrCodeListener;
        this.deviceCheckListener = deviceCheckListener;
        // The Activity is read from SdkState once, here, and is used later for the receiver,
        // system services and the NFC lookup, so SdkState must hold it before this object is
        // built.
        this.activity = SdkState.getActivity();
    }

    /**
     * 引擎未激活即尚未持有可显示的二维码：此时检查设备并向宿主要生码数据。
     */
    public void setActive(boolean active) {
        this.active = active;
        // Passing true only records the flag and starts nothing.
        if (!active) {
            start();
        }
    }

    private void start() {
        // The receiver is registered only once per engine, even though start runs on every
        // Bluetooth-on broadcast and every setActive(false).
        if (!receiverRegistered) {
            activity.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            receiverRegistered = true;
        }
        int deviceState = checkDevice();
        Logger.debug(TAG, "设备检查结果:" + deviceState);
        deviceCheckListener.OnCheckDevice(deviceState);
        // Only a full pass, 0, requests data. Any failed check shows the default image, and the
        // check result has already gone to deviceCheckListener.
        if (deviceState == 0) {
            qrCodeListener.getQrCode(++serial);
        } else {
            qrCodeListener.OnBlueToothQrCodeShowDefault();
        }
    }

    /**
     * 按顺序检查，报告第一个不满足项：1 系统低于5.0，2 无蓝牙，3 蓝牙未打开，4 不支持BLE，5 无广播能力，6 NFC已打开；0 支持。
     */
    private int checkDevice() {
        if (Build.VERSION.SDK_INT < 21) {
            return 1;
        }
        BluetoothAdapter adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (adapter == null) {
            return 2;
        }
        if (adapter.getState() != BluetoothAdapter.STATE_ON) {
            return 3;
        }
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return 4;
        }
        if (adapter.getBluetoothLeAdvertiser() == null) {
            return 5;
        }
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        // An enabled NFC adapter fails the check, while a device with no NFC hardware passes.
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            return 6;
        }
        return 0;
    }

    private boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        return adapter != null && adapter.getState() == BluetoothAdapter.STATE_ON;
    }

    /**
     * 有数据时按服务端数据生码；null 时在本地刷新已有二维码（宿主取数失败或定时刷新）。
     */
    public void handleEvent(EventMessage eventMessage) {
        // Any pending refresh is cancelled first, so a host reply arriving while a timer is queued
        // does not leave two refreshes scheduled.
        handler.removeCallbacks(refreshTask);
        String code;
        try {
            code = MetroQrCodeManager.refreshCode(eventMessage);
        } catch (QrCodeException e) {
            Logger.error(TAG, "生码失败:" + e.getMessage());
            // A phone-time error is reported as such. A failed local refresh after
            // MetroQrCodeManager is initialised hides the code and requests fresh data. A failed
            // local refresh before initialisation shows the default image. A failed host message
            // is reported as a generation error. No refresh is rescheduled after any of these
            // failures.
            if (e.getType() == QrCodeErrorType.QRCODE_PHONE_TIME_ERROR) {
                qrCodeListener.phoneTimeValidateError();
            } else if (eventMessage == null && MetroQrCodeManager.initialized) {
                // 本地数据已过期，重新向宿主要数据
                qrCodeListener.OnBlueToothQrCodeInVisible();
                qrCodeListener.getQrCode(++serial);
            } else if (eventMessage == null) {
                qrCodeListener.OnBlueToothQrCodeShowDefault();
            } else {
                qrCodeListener.createQrCodeError();
            }
            return;
        } catch (RuntimeException e) {
            Logger.error(TAG, "生码数据有误:" + e.getMessage());
            qrCodeListener.createQrCodeError();
            return;
        }
        Bitmap bitmap = QrCodeUtils.createQrBitmap(code);
        if (bitmap == null) {
            qrCodeListener.createQrCodeError();
            return;
        }
        // The PNG bytes go to showQrCode with the code string. The quality value of 100 does not
        // change the result, because PNG is lossless.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The trip state is bit 0 of byte 28 of MetroQrCodeManager.buffer: 1 if the bit is set,
        // otherwise 0. It is stored in EngineBridge under the app id and mode so that queryStatus
        // can report it.
        int tripState = (MetroQrCodeManager.buffer[28] & 0x01) != 0 ? 1 : 0;
        EngineBridge.record(SdkState.getAppId(), SdkState.getMode(), tripState);
        active = true;
        qrCodeListener.OnBlueToothQrCodeVisible();
        qrCodeListener.showQrCode(code, out.toByteArray(), tripState);
        // With a refreshSeconds of 30, the next local refresh runs 30000 ms later. A value of zero
        // or less turns automatic refresh off.
        if (MetroQrCodeManager.refreshSeconds > 0) {
            handler.postDelayed(refreshTask, MetroQrCodeManager.refreshSeconds * 1000L);
        }
    }

    public void stop() {
        handler.removeCallbacks(refreshTask);
        active = false;
    }

    /**
     * Only unregisters the receiver; the refresh timer is cancelled by stop.
     */
    public void release() {
        if (receiverRegistered) {
            activity.unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        }
    }
}
