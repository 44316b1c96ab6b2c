/*
 * Shows a transit QR code and serves it to a gate over Bluetooth LE, acting as a GATT server that
 * advertises and answers the gate. checkBluetoothSupport checks the device, reports a code through
 * StatusListener, then loadLocalQrData decrypts saved code data into QrCodeManager's static fields
 * or falls back to refreshFromNetwork, whose server result reaches onServerQrCode. startBroadcast
 * renders the image for CardCallback, opens the GATT service and schedules QrRefreshTask, which
 * regenerates the code while no gate is connected. sendGateResponse notifies the gate's answer,
 * applies the gate data to QrCodeManager, saves it and re-renders. State is shared through
 * QrCodeManager statics and the connected/advertising flags; the callback objects built here
 * receive this instance.
 */
package com.zenvono.library.qrcode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.zenvono.library.MetroConfig;
import com.zenvono.library.R;
import com.zenvono.library.network.PostRequestTask;
import com.zenvono.library.network.SharedHolder;
import com.zenvono.library.callback.ActionCallback;
import com.zenvono.library.callback.BlueToothStateListener;
import com.zenvono.library.callback.CardCallback;
import com.zenvono.library.callback.SdkMarker;
import com.zenvono.library.callback.StatusListener;
import com.zenvono.library.exception.ErrorCode;
import com.zenvono.library.exception.MetroException;
import com.zenvono.library.log.Logger2;
import com.zenvono.library.qrcode2.QrCodeInfo;
import com.zenvono.library.stations.AesCipher;
import com.zenvono.library.stations.ByteUtil;
import com.zenvono.library.stations.FileUtil2;
import com.zenvono.library.stations.NetworkUtil;
import com.zenvono.library.stations.PrefsHolder;
import com.zenvono.library.stations.QrCodeBitmap;
import com.zenvono.library.stations.ScreenUtil;
import com.zenvono.library.stations.StationDataReader;
import com.zenvono.library.stations.StationListData;
import com.zenvono.library.network.GetRequestTask;
import com.zenvono.library.stations.StationUpdateHandler;
import com.zenvono.library.stations.UrlConstants;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API 18 is the floor for the GATT server classes; every advertising path also checks SDK_INT >=
 * 21 and does nothing below it, since BluetoothLeAdvertiser and AdvertiseCallback only exist from
 * 21.
 */
@RequiresApi(api=18)
public final class BleQrBroadcaster {
    /**
     * Taken from MetroConfig in the constructor and used for every system service, resource and
     * receiver call; stop and destroy do nothing when it is null.
     */
    public Activity activity;
    /**
     * Receives onStatus(7) when building or registering the GATT service throws.
     */
    BlueToothStateListener errorCallback;
    /**
     * Receives the support code 0 to 6 from checkBluetoothSupport, and 5 again when no GATT server
     * can be opened.
     */
    private StatusListener resultCallback;
    private SdkMarker scanCallback;
    /**
     * When set, refreshFromNetwork calls its onDone instead of posting the code request itself.
     */
    private ActionCallback popupCallback;
    /**
     * Display sink: onDataReceived gets the hex data, image bytes and direction, onTimeout is
     * called whenever the code cannot be shown, and onConnected only for the phone-time error
     * code.
     */
    CardCallback qrDisplay;

    /**
     * The settings and both data payloads are built once by AdvertiseTask and reused on every
     * restart; this class never clears them, so manufacturerData keeps the bytes the code had at
     * the first build.
     */
    AdvertiseSettings advertiseSettings;
    AdvertiseData manufacturerData;
    AdvertiseData nameData;
    /**
     * Read by disconnectGate; no method in this class assigns it.
     */
    BluetoothDevice connectedDevice;
    /**
     * These station and gate numbers are only read, by sendGateResponse, which picks the maglev
     * one or the metro pair depending on the gate data.
     */
    String stationNo;
    String gateNo;
    String maglevStationNo;
    /**
     * Set to 1 when the saved in/out file says "in" and 0 for "out" or no file; after a gate
     * response it holds inOut, which is 1 or 2.
     */
    int direction;
    /**
     * Stays null below API 21, which is why stopAdvertising2 checks it before stopping.
     */
    AdvertiseCallback advertiseCallback;
    /**
     * Cleared by clearReceiveState, disconnectGate and stopAdvertising2; no method here sets it
     * true.
     */
    boolean advertising = false;
    /**
     * Both are created once by startBleService; stop closes the server and nulls both so the next
     * start rebuilds them.
     */
    BluetoothGattServer gattServer;
    BluetoothGattService gattService;

    private BluetoothGattCharacteristic readCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Each Timer owns its task; the pairs are cancelled and nulled together by cancelTimers and
     * cancelRefreshTimer.
     */
    private AdvertiseTask advertiseTask;
    private QrRefreshTask refreshTask;
    private Timer advertiseTimer;
    private Timer refreshTimer;

    boolean advertisingActive;
    /**
     * While true, both timer tasks skip their work; disconnectGate and stop reset it to false.
     */
    public boolean connected;

    /**
     * merchantCode and metroUid are the two parameters of the code request posted by
     * refreshFromNetwork.
     */
    public String merchantCode;
    /**
     * loadLocalQrData reads from these paths, while saveQrFiles writes names built from baseDir
     * and userDir, so they must point at the same files for a saved code to be found again.
     */
    public String processKeyFile;
    public String intervalFile;
    public String inOutFile;
    public String metroUid;
    public boolean refreshFromServer;
    /**
     * AES key for every file except the in/out status, which is stored unencrypted.
     */
    public String encryptKey;
    public String baseDir;
    public String userDir;
    public String saveDir;
    public String qrFile;
    public int refreshIntervalSec;
    public boolean withLogo;
    /**
     * When true, QrCodeManager.describe() runs after each change to the code data.
     */
    boolean persistEnabled = false;
    Vibrator vibrator;
    /**
     * Together with popupShowing this forms the 2-second debounce in refreshFromNetwork; it starts
     * at construction time.
     */
    private long lastPopupTime = new Date().getTime();
    private boolean popupShowing = false;
    int retryCount = 0;
    byte[] payloadBuffer = new byte[60];
    /**
     * Created on the constructing thread's looper; stop sets it to null.
     */
    Handler handler = new Handler();
    Runnable delayedStopTask = new DisconnectTask(this);

    /**
     * MetroConfig.getActivity() must already return an activity, since its system services are
     * fetched here.
     */
    public BleQrBroadcaster(BlueToothStateListener stateCallback, StatusListener resultCallback, SdkMarker scanCallback, ActionCallback popupCallback, CardCallback qrCodeCallback) {
        this.errorCallback = stateCallback;
        this.resultCallback = resultCallback;
        this.scanCallback = scanCallback;
        this.popupCallback = popupCallback;
        this.qrDisplay = qrCodeCallback;
        activity = MetroConfig.getActivity();
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            advertiseCallback = new AdvertiseResultCallback(this);
        }
    }

    /** The gate's command is answered; the next one is gathered from the start. */
    final void clearReceiveState() {
        retryCount = 0;
        advertising = false;
    }

    /**
     * The flags are cleared first so the timer tasks resume at their next tick; the link is only
     * cancelled when both a server and a device exist, and the connection-state change arrives
     * later through the server callback.
     */
    final void disconnectGate() {
        advertising = false;
        connected = false;
        if (gattServer != null && connectedDevice != null) {
            Logger2.debug("开始主动断开与闸机连接");
            gattServer.cancelConnection(connectedDevice);
        }
    }

    /**
     * Runs on the Timer's own thread at the interval set by startBroadcast; generate is passed
     * null, unlike onServerQrCode, which passes server data.
     */
    private final class QrRefreshTask extends TimerTask {
        private QrRefreshTask() {
        }

        public final void run() {
            Logger2.debug("[ 开始自动刷新  检测二维码 ]");
            // A connected gate holds the current code, so regeneration waits until the link is
            // dropped.
            if (!connected) {
                Logger2.debug("开始自动检测二维码");
                if (isBluetoothEnabled()) {
                    // Nothing happens until code data has been loaded, and loadLocalQrData clears
                    // it when no files exist.
                    if (QrCodeManager.data != null && QrCodeManager.data.length > 0) {
                        if (persistEnabled) {
                            QrCodeManager.describe();
                        }

                        try {
                            QrCodeManager.generate((QrCodeInfo) null);
                        } catch (MetroException metroException) {
                            // The phone-time error only informs the display; any other
                            // MetroException also blanks the code and asks the server for a new
                            // one, while other exceptions are only logged.
                            if (metroException.errorCode.code == ErrorCode.QRCODE_PHONE_TIME_ERROR.code) {
                                BleQrBroadcaster.this.qrDisplay.onConnected();
                            } else {
                                BleQrBroadcaster.this.qrDisplay.onTimeout();
                                refreshFromNetwork();
                            }
                        } catch (Exception exception) {
                            Logger2.error("[校验] 二维码数据其他有误:" + exception.getMessage());
                        }
                    }

                }
            } else {
                Logger2.debug("与闸机连接未断开 不进行刷新二维码");
            }
        }
    }

    /**
     * Restarts advertising on the Timer thread: it stops the current advertisement and posts the
     * start to the main looper, unless a gate is connected.
     */
    private final class AdvertiseTask extends TimerTask {
        private AdvertiseTask() {
        }

        public final void run() {
            if (connected) {
                Logger2.debug("设备已建立连接，不重启广播");
            } else {
                BleQrBroadcaster broadcaster = BleQrBroadcaster.this;
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    if (!isBluetoothEnabled()) {
                        return;
                    }

                    // Low latency, high power and timeout 0, which in AdvertiseSettings means
                    // advertising until stopped.
                    if (broadcaster.advertiseSettings == null) {
                        AdvertiseSettings.Builder settingBuilder = new AdvertiseSettings.Builder();
                        settingBuilder.setConnectable(true);
                        settingBuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
                        settingBuilder.setTimeout(0);
                        settingBuilder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
                        broadcaster.advertiseSettings = settingBuilder.build();
                    }

                    if (broadcaster.manufacturerData == null) {
                        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
                        // copyOfRange's end is exclusive, so bytes 1 to 6 of the code are sent;
                        // for a 60-byte code that is six bytes starting at index 1.
                        dataBuilder.addManufacturerData(76, Arrays.copyOfRange(QrCodeManager.data, 1, 7));
                        broadcaster.manufacturerData = dataBuilder.build();
                    }

                    if (broadcaster.nameData == null) {
                        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
                        // The device name is included only when the adapter name is shorter than 5
                        // characters; otherwise nameData carries no name.
                        if (((BluetoothManager) broadcaster.activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter() != null && ((BluetoothManager) broadcaster.activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getName() != null && ((BluetoothManager) broadcaster.activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getName().length() < 5) {
                            dataBuilder.setIncludeDeviceName(true);
                        }

                        broadcaster.nameData = dataBuilder.build();
                    }

                    // Stopping with the same callback first keeps repeated ticks from running into
                    // the start call that is already active for this callback.
                    if (((BluetoothManager) broadcaster.activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter() != null && ((BluetoothManager) broadcaster.activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getBluetoothLeAdvertiser() != null) {
                        ((BluetoothManager) broadcaster.activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getBluetoothLeAdvertiser().stopAdvertising(broadcaster.advertiseCallback);
                    }

                    (new Handler(broadcaster.activity.getMainLooper())).postDelayed(new StartAdvertisingTask(broadcaster), 100L);
                }

            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this callback gets the instance
     * before activity and the other callbacks are assigned.
     */
    private BluetoothGattServerCallback gattCallback = new GattServerCallback(this);

    //蓝牙状态监听
    public BroadcastReceiver stateReceiver = new BluetoothStateReceiver(this);

    /**
     * Requires QrCodeManager.data to be non-null, as it is hex-encoded before anything is checked.
     */
    private void startBroadcast() {
        Bitmap logoBitmap = null;
        if (withLogo) {
            logoBitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.mipmap.qrcode_logo);
        }
        // When rendering fails, onStart2 is called and neither advertising nor the refresh timer
        // is started.
        byte[] qrcodeBytes = QrCodeBitmap.createQrImage(ByteUtil.toHexString(QrCodeManager.data), logoBitmap);
        if (qrcodeBytes != null) {
            qrDisplay.onDataReceived(ByteUtil.toHexString(QrCodeManager.data), qrcodeBytes,direction);
            Logger2.debug("开始发广播");
            startBleService();
            Logger2.debug("每隔" + QrCodeManager.refreshSeconds + "s 定时检测二维码数据");
            // Cancelling first keeps repeated calls from leaving two refresh timers running.
            cancelRefreshTimer();
            refreshTimer = new Timer();
            this.refreshTask = new QrRefreshTask();
            int intervalSeconds = QrCodeManager.refreshSeconds;
            // The first check comes one interval after start and then every interval, e.g.
            // refreshSeconds 30 gives 30000 ms delay and period; a value of 0 makes Timer.schedule
            // throw, as the period must be positive.
            refreshTimer.schedule(this.refreshTask, (long) (intervalSeconds * 1000), (long) (intervalSeconds * 1000));
        } else {
            qrDisplay.onStart2();
        }
    }

    /**
     * Cancels only the advertising timer and task; the refresh timer is handled by
     * cancelRefreshTimer.
     */
    private void cancelTimers() {
        if (advertiseTimer != null) {
            advertiseTimer.cancel();
            advertiseTimer = null;
        }

        if (advertiseTask != null) {
            advertiseTask.cancel();
            advertiseTask = null;
        }

    }

    /**
     * The code, session key and interval files must all exist; the in/out file is optional.
     */
    private void loadLocalQrData() {
        byte[] encryptedQrData = FileUtil2.readFile(qrFile);
        byte[] processKeyData = FileUtil2.readFile(processKeyFile);
        byte[] encryptedIntervalData = FileUtil2.readFile(intervalFile);
        if (encryptedQrData != null && processKeyData != null && encryptedIntervalData != null) {
            Logger2.debug("本地存在二维码数据文件");

            try {
                // A failed decryption or bad hex lands in the generic catch below and triggers a
                // network refresh.
                String qrData = AesCipher.decrypt(encryptKey, ByteUtil.toAsciiString(encryptedQrData));
                String processKeyData2 = AesCipher.decrypt(encryptKey, ByteUtil.toAsciiString(processKeyData));
                String intervalData2 = AesCipher.decrypt(encryptKey, ByteUtil.toAsciiString(encryptedIntervalData));
                byte[] inOutBytes = FileUtil2.readFile(inOutFile);
                String inOut = "";
                if (inOutBytes != null) {
                    inOut = ByteUtil.toAsciiString(inOutBytes);
                }
                // "" and "out" both give 0, "in" gives 1, and any other content leaves direction
                // unchanged.
                if (inOut.equals("")) {
                    direction = 0;
                }
                if (inOut.equals("in")) {
                    direction = 1;
                }
                if (inOut.equals("out")) {
                    direction = 0;
                }
                // A non-numeric interval throws NumberFormatException, which is handled by the
                // generic catch like a decryption failure.
                int interval = Integer.parseInt(intervalData2);
                Logger2.debug("过程密钥: ***");
                QrCodeManager.data = ByteUtil.hexToBytes(qrData);
                QrCodeManager.sessionKey = ByteUtil.hexToBytes(processKeyData2);
                QrCodeManager.refreshSeconds = interval;
                // checkAndRefresh can throw MetroException, so initialized is set only after the
                // loaded data passes the checks.
                QrCodeManager.checkAndRefresh(false, false);
                QrCodeManager.recalculateAuthCode();
                QrCodeManager.initialized = true;
                if (persistEnabled) {
                    QrCodeManager.describe();
                }

                Logger2.debug("是否需要强制联网生码请求 isRefreshFromServer:" + refreshFromServer);
                // Forcing a network refresh still loads the data first; the thrown exception is
                // then handled by the MetroException catch below instead of broadcasting.
                if (refreshFromServer) {
                        throw new MetroException(ErrorCode.QRCODE_REFERSH, "二维码需要强制联网刷新");
                }

                startBroadcast();
            } catch (MetroException metroException) {
                if (metroException.errorCode.code == ErrorCode.QRCODE_PHONE_TIME_ERROR.code) {
                    qrDisplay.onConnected();
                } else {
                    Logger2.error("二维码数据错误 或 已过期:" + metroException.getMessage());
                    refreshFromNetwork();
                }
            } catch (Exception exception) {
                Logger2.error("解密二维码数据失败 一般由于用户篡改了数据:" + exception.getMessage());
                refreshFromNetwork();
            }
        } else {
            Logger2.debug("本地不存在二维码数据文件");
            // Clearing the data also stops QrRefreshTask from regenerating, as it checks for data
            // first.
            QrCodeManager.data = null;
            refreshFromNetwork();
        }

    }

    /**
     * Builds the server, both characteristics and the service only once; sendGateResponse writes
     * its answers to the read/notify characteristic 2AF0, and 2AF1 takes writes without response.
     */
    private void startBleService() {
        try {
            BluetoothManager blueManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
            if (gattServer == null) {
                gattServer = blueManager.openGattServer(activity, gattCallback);
            }

            if (readCharacteristic == null) {
                readCharacteristic = new BluetoothGattCharacteristic(UUID.fromString("00002AF0-0000-1000-8000-00805F9B34FB"), BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
                readCharacteristic.setValue("");
            }

            if (writeCharacteristic == null) {
                writeCharacteristic = new BluetoothGattCharacteristic(UUID.fromString("00002AF1-0000-1000-8000-00805F9B34FB"), BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
                writeCharacteristic.setValue("");
            }

            if (gattService == null) {
                gattService = new BluetoothGattService(UUID.fromString("000018F0-0000-1000-8000-00805F9B34FB"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
                if (!gattService.addCharacteristic(readCharacteristic)) {
                    Logger2.error("添加CharacteristicRead失败");
                    throw new Exception("添加CharacteristicRead失败");
                }
                if (!gattService.addCharacteristic(writeCharacteristic)) {
                    Logger2.error("添加CharacteristicWrite失败");
                    throw new Exception("添加CharacteristicWrite失败");
                }
            }

            // When the service has just been added, this method does not start advertising; only
            // the branch where the service already exists calls startAdvertising.
            if (gattServer != null) {
                if (gattServer.getService(UUID.fromString("000018F0-0000-1000-8000-00805F9B34FB")) == null) {
                    Logger2.debug("不存在ble服务，创建");
                    if (!gattServer.addService(gattService)) {
                        Logger2.error("mBluetoothGattServer添加服务失败");
                        throw new Exception("mBluetoothGattServer添加服务失败");
                    }
                } else {
                    Logger2.debug("已存在ble服务，不创建");
                    startAdvertising();
                }
            } else {
                Logger2.debug("BluetoothGattServer对象获取不到 为null");
                qrDisplay.onTimeout();
                resultCallback.onCode(5);
            }
        } catch (Exception exception) {
            Logger2.error("startBleAdvertiser错误:" + exception.getMessage());
            errorCallback.onStatus(7);
        }

}

    /**
     * A cancelled Timer cannot take new tasks, so both references are nulled and startBroadcast
     * creates a new Timer each time.
     */
    final void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }

}

    /**
     * Below API 21 nothing happens, so even the advertising timer is left running.
     */
    final void stopAdvertising2() {
        Logger2.debug("停止定时器，停止广播");
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            advertising = false;
            cancelTimers();
            if (isBluetoothEnabled() && advertiseCallback != null && ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter() != null && ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getBluetoothLeAdvertiser() != null) {
                ((BluetoothManager) this.activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getBluetoothLeAdvertiser().stopAdvertising(this.advertiseCallback);
            }

        }
    }

    /**
     * Only cancels vibration; BLE, timers and the receiver are released by stop.
     */
    public final void destroy() {
        if (activity != null) {
            Logger2.debug("84sdk destroy");

            try {
                if (vibrator != null) {
                    vibrator.cancel();
                }
            } catch (Exception exception) {
                Logger2.error(exception.getMessage() + "");
            }
        }
    }

    /**
     * Restores brightness, then stops timers, advertising, the GATT server, pending handler work
     * and the state receiver; all share one try block, so an exception at one step, such as
     * unregisterReceiver throwing IllegalArgumentException for a receiver that is not registered,
     * skips the remaining steps.
     */
    public final void stop() {
        if (activity != null) {
            Logger2.debug("84sdk stop");

            try {
                ScreenUtil.setScreenBrightness(activity, false);
                cancelRefreshTimer();
                stopAdvertising2();
                if (gattService != null) {
                    gattService = null;
                }
                if (gattServer != null) {
                    gattServer.clearServices();
                    gattServer.close();
                    gattServer = null;
                }
                if (handler != null && delayedStopTask != null) {
                    handler.removeCallbacks(delayedStopTask);
                }
                if (stateReceiver != null) {
                    activity.unregisterReceiver(stateReceiver);
                }
            } catch (Exception exception) {
                Logger2.error(exception.getMessage() + "");
            }

            // These two resets run even when the steps above failed.
            handler = null;
            connected = false;
        }
    }

    /**
     * Checks run in order and the first failure reports its code and ends the method: below API 21
     * gives 1, no adapter 2, adapter not on 3, no BLE feature 4, no advertiser 5, NFC enabled 6,
     * and only a device passing all of them gets 0 and goes on to load the code.
     */
    public final void checkBluetoothSupport() {
        // The code is blanked before any check, so a failing device never keeps an old image.
        qrDisplay.onTimeout();
        if (android.os.Build.VERSION.SDK_INT < 21) {
            Logger2.debug("NOT_SUPPORT_BELOW_LOLLIPOP");
            resultCallback.onCode(1);
        } else {
            BluetoothManager bluetoothManager = (BluetoothManager) this.activity.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                Logger2.debug("NOT_SUPPORT_NO_BLUETOOTH");
                resultCallback.onCode(2);
            } else {
                int bleStatus = bluetoothAdapter.getState();
                // 12 is the value of BluetoothAdapter.STATE_ON.
                if (bleStatus != 12) {
                    Logger2.debug("NOT_SUPPORT_BLUETOOTH_NOT_OPEN");
                    resultCallback.onCode(3);
                } else if (!this.activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    Logger2.debug("NOT_SUPPORT_NO_BLE");
                    resultCallback.onCode(4);
                } else if (bluetoothAdapter.getBluetoothLeAdvertiser() == null) {
                    Logger2.debug("NOT_SUPPORT_NO_BLE_ADVERTISER");
                    resultCallback.onCode(5);
                } else {
                    NfcManager nfcManager = (NfcManager) this.activity.getSystemService(Context.NFC_SERVICE);
                    NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
                    if (nfcAdapter != null && nfcAdapter.isEnabled()) {
                        Logger2.debug("NOT_SUPPORT_NFC_IS_ON");
                        resultCallback.onCode(6);
                    } else {
                        Logger2.debug("DEVICE_SUPPORT");
                        resultCallback.onCode(0);
                        long now = (new Date()).getTime();
                        PrefsHolder.init(this.activity);
                        long lastStationDate = PrefsHolder.prefs.getLong("getStationDate", 0L);
                        // Station data is refetched when the last fetch is at least 3600000 ms
                        // (one hour) old; with no stored time the default 0 always triggers it.
                        if (now - lastStationDate >= 3600000L && activity != null) {
                            String stationFilePath = activity.getFilesDir().getPath() + File.separator + "line";
                            StationUpdateHandler stationUpdateHandler = new StationUpdateHandler(stationFilePath, activity);
                            new GetRequestTask(activity, UrlConstants.stationVersionMethod, stationUpdateHandler).execute();
                        }
                        // The local code is loaded right after the station request is started,
                        // without waiting for it.
                        this.loadLocalQrData();
                    }
                }
            }
        }

    }

    /**
     * From API 26 the AdvertiseTask runs once; below that it repeats every 10 seconds, each tick
     * restarting advertising unless a gate is connected.
     */
    final void startAdvertising() {
        if (isBluetoothEnabled()) {
            cancelTimers();
            advertiseTimer = new Timer();
            advertiseTask = new AdvertiseTask();
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                advertiseTimer.schedule(advertiseTask, 0L);
            } else {
                advertiseTimer.schedule(advertiseTask, 0L, 10000L);
            }

        }
    }

    /**
     * True only when an adapter exists and its state is 12, BluetoothAdapter.STATE_ON; a missing
     * adapter returns false without logging.
     */
    final boolean isBluetoothEnabled() {
        if (((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter() == null) {
            return false;
        } else if (((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getState() == 12) {
            return true;
        } else {
            Logger2.debug("蓝牙未打开");
            return false;
        }
    }

/**
 * A null result means the server gives no code: the display is blanked and advertising stops.
 */
public final void onServerQrCode(QrCodeInfo qrCodeInfo) {
        if (qrCodeInfo != null) {
            // Cleared before validation so a later local load does not force another network
            // request.
            refreshFromServer = false;
            try {
                Logger2.debug("联网组装二维码");
                QrCodeManager.generate(qrCodeInfo);
                Logger2.debug("服务器端返回的数据格式校验OK");
                if (persistEnabled) {
                    QrCodeManager.describe();
                }
                // The code is shown before it is saved; the saveQrFiles result is ignored, so a
                // failed write only shows up in the log.
                startBroadcast();
                saveQrFiles(ByteUtil.toHexString(QrCodeManager.data), qrCodeInfo.processKey, null, qrCodeInfo.qrInterval + "");
            } catch (MetroException metroException) {
                // Besides the phone-time case, a rejected server code is only logged and the
                // display is left as it was.
                if (metroException.errorCode.code == ErrorCode.QRCODE_PHONE_TIME_ERROR.code) {
                    qrDisplay.onConnected();
                } else {
                    Logger2.error("二维码数据有误:" + metroException.getMessage());
                }
            } catch (Exception exception) {
                Logger2.error("二维码组装其他错误:" + exception.getMessage());
            }

        } else {
            qrDisplay.onTimeout();
            Logger2.debug("联网返回数据metroQrCodeInfo为null 无生码能力");
            stopAdvertising2();
        }
    }

    /**
     * Each non-empty argument is written and null or empty ones are skipped; the first failed
     * write throws, so later files are skipped while earlier ones stay written, and false is
     * returned.
     */
    final boolean saveQrFiles(String qrHex, String processKey, String status, String interval) {
        boolean saved = true;
        try {
            String encryptedQrData;
            if (!TextUtils.isEmpty(qrHex)) {
                encryptedQrData = AesCipher.encrypt(encryptKey, qrHex);
                if (!FileUtil2.writeFile(encryptedQrData, saveDir, baseDir + userDir + "metro_qr.metro")) {
                    throw new Exception("保存文件 FILE_NAME_METRO_QRCODE_84  失败");
                }
            }
            String encryptedProcessKey;
            if (!TextUtils.isEmpty(processKey)) {
                encryptedProcessKey = AesCipher.encrypt(encryptKey, processKey);
                if (!FileUtil2.writeFile(encryptedProcessKey, saveDir, baseDir + userDir + "metro_processkey.metro")) {
                    throw new Exception("保存文件 FILE_NAME_METRO_PROCESSKEY_84  失败");
                }
            }

            // The status is written without encryption and directly under baseDir, not under
            // userDir like the other files.
            if (!TextUtils.isEmpty(status)) {
                if (!FileUtil2.writeFile(status, saveDir, baseDir + "status.metro")) {
                    throw new Exception("保存文件 FILE_NAME_METRO_STATUS_84  失败");
                }
            }

            if (!TextUtils.isEmpty(interval)) {
                encryptedProcessKey = AesCipher.encrypt(encryptKey, interval);
                if (!FileUtil2.writeFile(encryptedProcessKey, saveDir, baseDir + userDir + "metro_refreshInterval.metro")) {
                    throw new Exception("保存文件 FILE_NAME_METRO_INTERVAL_84  失败");
                }
            }
        } catch (Exception exception) {
            Logger2.error("保存二维码 失败:" + exception.getMessage());
            saved = false;
        }

        return saved;
    }

    /**
     * Debounced: a call more than 2000 ms after lastPopupTime clears popupShowing and restarts the
     * window; e.g. calls at 3000, 4000 and 5500 ms after construction run, skip, and run again,
     * because the 4000 ms call falls inside the window opened at 3000.
     */
    @SuppressLint({"HandlerLeak"})
    final void refreshFromNetwork() {
        if (new Date().getTime() - lastPopupTime > 2000L) {
            popupShowing = false;
            lastPopupTime = new Date().getTime();
        }

        if (!popupShowing) {
            popupShowing = true;
            qrDisplay.onTimeout();
            // With a popup callback the request is left to it; otherwise the code request is
            // posted here with metroUid and merchantCode, and its handler receives this instance.
            if (popupCallback != null) {
                popupCallback.onDone();
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("metroUid", metroUid);
                params.put("merchantCode", merchantCode);
                SharedHolder.getInstance();
                AuthResultHandler authResultHandler = new AuthResultHandler(this);
                (new PostRequestTask(activity, UrlConstants.interconnectQrCodeMethod, params, authResultHandler)).execute(new String[0]);
            }

        }
    }

    // 向闸机发送应答码，成功后回写二维码数据并刷新显示
    final void sendGateResponse(BluetoothDevice device, byte[] gateData, byte[] response, byte commandType) {
        // Does nothing unless the GATT service is registered and a device is given; the response
        // is sent as a notification (confirm false) on characteristic 2AF0.
        Logger2.debug("发送正确32应答码数据:" + ByteUtil.toHexString(response));
        if (gattServer != null && gattServer.getService(UUID.fromString("000018F0-0000-1000-8000-00805F9B34FB")) != null) {
            BluetoothGattCharacteristic characteristic = gattServer.getService(UUID.fromString("000018F0-0000-1000-8000-00805F9B34FB"))
                    .getCharacteristic(UUID.fromString("00002AF0-0000-1000-8000-00805F9B34FB"));
            characteristic.setValue(response);
            if (device != null) {
                // Everything below, from writing back the data to vibrating, runs only when the
                // notification is accepted.
                if (gattServer.notifyCharacteristicChanged(device, characteristic, false)) {
                    Logger2.debug("发送正确32成功 ");
                    // isBom is true only for commandType 108.
                    boolean isBom = commandType == 108;
                    String cardType = QrCodeManager.getCardType();
                    String currentStationNo;
                    int rideType;
                    int inOut;
                    String currentGateNo;
                    // Maglev gate data gives rideType 2, the maglev station and no gate number;
                    // anything else counts as metro with stationNo and gateNo, and in both cases
                    // inOut is 1 for entry and 2 for exit.
                    if (QrCodeManager.isMaglev(gateData)) {
                        rideType = 2;
                        currentStationNo = maglevStationNo;
                        currentGateNo = "";
                        if (!QrCodeManager.isMaglevEntry(gateData)) {
                            inOut = 2;
                        } else {
                            inOut = 1;
                        }
                    } else {
                        rideType = 1;
                        currentStationNo = stationNo;
                        currentGateNo = gateNo;
                        if (!QrCodeManager.isMetroEntry(gateData)) {
                            inOut = 2;
                        } else {
                            inOut = 1;
                        }
                    }
                    String stationName = null;
                    try {
                        // Downloaded station data is used when present, else the bundled list;
                        // names match on the trimmed stationNo, and a null station number or a
                        // parse failure leaves the fallback name.
                        String stationJson = StationDataReader.readStationData(activity);
                        JSONArray stationList = (stationJson == null ? new JSONObject(StationListData.stationListJson)
                                : new JSONObject(stationJson)).getJSONArray("stationList");
                        for (int i = 0; i < stationList.length(); i++) {
                            if (stationList.getJSONObject(i).getString("stationNo").trim().equals(currentStationNo)) {
                                stationName = stationList.getJSONObject(i).getString("stationName").trim();
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger2.error("站点匹配解析失败  ");
                    }
                    if (stationName == null) {
                        stationName = "未知站点";
                    }
                    // A maglev entry outside BOM mode asks the server again when a network is
                    // available, subject to the 2-second debounce in refreshFromNetwork.
                    if (!isBom && QrCodeManager.isMaglev(gateData) && inOut == 1) {
                        Logger2.debug("磁浮进站，触发检测票价");
                        if (NetworkUtil.isNetworkAvailable(activity)) {
                            Logger2.debug("有网络，校验是否有磁浮生码能力");
                            refreshFromNetwork();
                        } else {
                            Logger2.debug("无网络，不校验是否有磁浮生码能力");
                        }
                    }
                    Logger2.debug("回写数据到内存 ");
                    // The gate data is applied to the in-memory code and saved with status "in" or
                    // "out"; for an exit, direction becomes 2 here but reads back as 0 from the
                    // "out" file at the next load.
                    QrCodeManager.applyUpdate(gateData);
                    if (persistEnabled) {
                        QrCodeManager.describe();
                    }
                    Logger2.debug("回写数据到本地文件 ");
                    saveQrFiles(QrCodeManager.getDataHex(), null, inOut == 1 ? "in" : "out", null);
                    Logger2.debug("开始重新渲染二维码 ");
                    byte[] qrcodeBytes = QrCodeBitmap.createQrImage(QrCodeManager.getDataHex(),
                            withLogo ? BitmapFactory.decodeResource(activity.getResources(), R.mipmap.qrcode_logo) : null);
                    if (qrcodeBytes != null) {
                        direction = inOut;
                        qrDisplay.onDataReceived(QrCodeManager.getDataHex(), qrcodeBytes, direction);
                    } else {
                        qrDisplay.onStart2();
                    }
                    // Called whether or not the new image could be rendered.
                    qrDisplay.onDisconnected();
                    Logger2.debug(new StringBuilder("站点名:").append(stationName)
                            .append(",卡类型:").append(cardType).append(",坐车类型:")
                            .append(rideType == 1 ? "地铁" : "磁浮").append(",站点编号：")
                            .append(currentStationNo).append(",闸机编号：").append(currentGateNo)
                            .append(",进出站：").append(inOut == 1 ? "进站" : "出站")
                            .append(",是否BOM:").append(isBom ? "是" : "不是").toString());
                    Logger2.debug("回写后的二维码数据:" + QrCodeManager.getDataHex());
                    if (vibrator.hasVibrator()) {
                        if (Build.VERSION.SDK_INT >= 26) {
                            // Timings alternate off and on starting with off, so this is two 400
                            // ms pulses each after a 100 ms pause; repeat -1 plays it once.
                            VibrationEffect effect = VibrationEffect.createWaveform(new long[]{100L, 400L, 100L, 400L}, -1);
                            vibrator.vibrate(effect);
                        } else {
                            vibrator.vibrate(new long[]{100L, 400L, 100L, 400L}, -1);
                        }
                    }
                    // Calendar.getInstance(Locale.CHINA).getTime() is the current instant; the
                    // locale does not change it.
                    qrDisplay.onCardInfo(stationName, inOut, isBom, Calendar.getInstance(Locale.CHINA).getTime());
                } else {
                    Logger2.error("发送正确32失败");
                }
            }
        }
    }
}
