/*
 * A single shared instance turns the phone into a connectable BLE peripheral. startAdvertising
 * checks the adapter, sets the name and the advertising payload, and leaves opening the GATT
 * server to BleAdvertiseCallback once advertising starts. Client writes are passed by
 * GattServerCallback into packetReceiver. Replies go out through onResponseToClient, which splits
 * them into notification frames of payloadSize bytes. The server, service, characteristics,
 * connected device and connection state are package fields shared with both callback classes.
 * stopAdvertising closes the server and nulls those fields, so startAdvertising must run again
 * before any reply can be sent.
 */
package com.pritatia.iafc.common.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import cn.com.common.util.ByteUtil;

import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.utils.BluetoothDataAssembler;
import com.pritatia.iafc.common.utils.ByteTransform;
import com.pritatia.iafc.common.utils.Marker;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.config.AppConfig;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorEntity;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorLogger;

import java.util.Arrays;

//广播
public class BleAdvertiser {
    /**
     * Created on the first call; every later call returns the same object, so the callbacks and
     * the caller share one set of fields.
     */
    public static BleAdvertiser getInstance() {
        if (instance == null) {
            instance = new BleAdvertiser();
        }

        return instance;
    }

    private BleAdvertiser() {

    }

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Set by startAdvertising and read by BleAdvertiseCallback when it opens the GATT server.
     */
    Context context = null;
    private BluetoothLeAdvertiser advertiser;
    static final String TAG = BleAdvertiser.class.getName();


    private static BleAdvertiser instance = null;
    public int time = 0;




    public ByteTransform dataListener = null;


    private Marker dataSink = null;



    /**
     * When set, this receives a Message from postMessage (what 0) and another on each disconnect
     * from GattServerCallback (what 2), with the text in obj.
     */
    public Handler uiHandler = null;//UI

    /**
     * Returns false without touching Bluetooth in mock mode. It throws on a null context, on a
     * missing or disabled adapter, or when there is no LE advertiser. Otherwise it returns true as
     * soon as the start is requested, before the start is known to have worked, because that
     * result arrives later on advertiseCallback.
     */
    public final boolean startAdvertising(Context context) throws Exception {
        //是否启用从机模式广播
        if(AppConfig.mockMode) return false;
        if (context == null) {
            throw new IllegalArgumentException("应用上下文为空,不能构建相关蓝牙对象");
        }
        this.context = context;
        // Kept in a field because BleAdvertiseCallback later opens the GATT server through this
        // manager.
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        if (bluetoothAdapter == null) {
            throw new Exception("");
        }
        if (!bluetoothAdapter.isEnabled()) {
            throw new Exception("设备蓝牙开关没有打开");
        }

        advertiser = bluetoothAdapter.getBluetoothLeAdvertiser();

        // A null advertiser means the device cannot act as an LE peripheral; a failure behavior
        // record with code 30000 is logged before throwing.
        if (advertiser == null) {
            BehaviorEntity behaviorEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication().getApplicationContext(), "BLEINFO");
            behaviorEntity.successOrFail = "fail";
            behaviorEntity.bleFailCode = "30000";
            behaviorEntity.failReason = "设备不支持BLE广播，也就是从模式";
            BehaviorLogger.log(behaviorEntity);
            LogUtil2.info("", behaviorEntity.toString());
            throw new Exception("设备不支持BLE蓝牙低功耗从设备通讯,或者蓝牙开关没有打开");

        }


        //step1.广播设置
        AdvertiseSettings.Builder builder = new AdvertiseSettings.Builder();
        // Connectable advertising is needed for clients to reach the GATT server opened in
        // onStartSuccess.
        builder.setConnectable(true);
        builder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
        // A timeout of 0 keeps advertising until stopAdvertising is called.
        builder.setTimeout(0);
        builder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
        AdvertiseSettings settings=builder.build();


        //step2.广播内容设置
        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
        String shortid = "Metro";
        // This renames the local adapter itself, and setIncludeDeviceName then puts that name into
        // the advertisement.
        bluetoothAdapter.setName(shortid);
        dataBuilder.setIncludeDeviceName(true);
        dataBuilder.setIncludeTxPowerLevel(true);
        // Parsed from manufacturerDataHex on every start, so changing that public field before
        // calling takes effect. If the combined name, power level, manufacturer data and service
        // UUID exceed the advertising payload limit, the platform reports failure to
        // onStartFailure.
        dataBuilder.addManufacturerData(43, ByteUtil.hexStringToBytes(manufacturerDataHex));

        ParcelUuid parcelUuid = ParcelUuid.fromString("");
        dataBuilder.addServiceUuid(parcelUuid);//servicesUUID
        AdvertiseData data = dataBuilder.build();
        // The same advertiseCallback object must be passed to stopAdvertising, since the platform
        // uses it to identify this advertisement.
        advertiser.startAdvertising(settings, data, advertiseCallback);


        //step3.广播后事情处理: 代码在BleAdvertiseCallback类中
        return true;
    }

    /**
     * GattServerCallback hands it each value a client writes, together with the sending device.
     */
    public BluetoothDataAssembler packetReceiver = new BluetoothDataAssembler();

    /**
     * Overwritten by GattServerCallback on every connection change; only the latest device and
     * state are kept.
     */
    int connectionState;
    private AdvertiseCallback advertiseCallback = new BleAdvertiseCallback(this);

    BluetoothDevice connectedDevice;


    BluetoothManager bluetoothManager; //蓝牙服务端管理类
    BluetoothGattServer gattServer = null;//蓝牙服务端

    BluetoothGattService gattService = null;//蓝牙服务端服务
    BluetoothGattCharacteristic notifyCharacteristic = null;
    BluetoothGattCharacteristic writeCharacteristic = null;

    /**
     * BleAdvertiseCallback passes this shared callback to openGattServer.
     */
    BluetoothGattServerCallback gattServerCallback = new GattServerCallback(this);

    public String manufacturerDataHex = "FFFFFFFFFFFF";

    // 按单帧长度分包，通过通知回写给客户端
    final boolean onResponseToClient(BluetoothGattCharacteristic characteristic, byte[] response, BluetoothDevice device) {
        boolean success = false;
        Log.e(TAG, String.format("4.onResponseToClient：device name = %s, address = %s", device.getName(), device.getAddress()));
        Log.e(TAG, String.format("4.onResponseToClient：device name = %s, response = %s", device.getName(), ByteUtil.bytesToHexString(response)));
        if (AppConfig.responseEnabled && characteristic != null) {
            byte[] packet = ByteUtil.concat(ByteUtil.intToBytes(response.length, 2), new byte[][]{response});
            success = true;
            int end;
            for (int start = 0; start < packet.length; start = end) {
                end = payloadSize + start;
                // Clamps the last frame so copyOfRange never reads past the packet.
                if (end > packet.length) {
                    end = packet.length;
                }
                byte[] frame = Arrays.copyOfRange(packet, start, end);
                characteristic.setValue(frame);
                success = success && gattServer.notifyCharacteristicChanged(device, characteristic, false);
                String info = "" + ByteUtil.bytesToHexString(frame) + "" + (success ? "" : "");
                LogUtil2.info("", "handleResponse 蓝牙数据回写成功并且发送确认报文 5--->发送数据<-" + ByteUtil.bytesToHexString(frame) + "" + (success ? "" : ""));
                postMessage(info);
            }
        }
        return success;
    }

    /**
     * Stops advertising, then removes and clears the service. The finally block runs even after
     * the early returns or an exception, so any open server is still closed and the server,
     * service and characteristic fields are nulled.
     */
    public final void stopAdvertising() {
        try {
            if (advertiser == null) {
                return;
            } else {
                advertiser.stopAdvertising(advertiseCallback);
            }
            if (gattServer == null) {
                return;
            } else {
                if (connectedDevice != null && connectionState == BluetoothProfile.STATE_CONNECTED && gattServer == null) {
                    //手动触发
                    gattServer.cancelConnection(connectedDevice);
                }

                gattServer.removeService(gattService);
                gattServer.clearServices();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (gattServer != null) {
                gattServer.close();
            }
            gattServer = null;
            gattService = null;
            writeCharacteristic = null;
            notifyCharacteristic = null;
        }
    }

    /**
     * Frame size for notifications. It starts at 20, which is the default 23-byte ATT MTU minus
     * the 3-byte header, and is reset by GattServerCallback.onMtuChanged.
     */
    int payloadSize = 20;
    byte[] pendingBytes = null;
    int left = 0;



    /**
     * Logs the text and, if a UI handler is set, forwards it as message what 0.
     */
    final void postMessage(String message) {
        Log.i(TAG, message);
        if (uiHandler != null) {
            Message msg = new Message();
            msg.obj = message;
            msg.what = 0;
            uiHandler.sendMessage(msg);
        }
    }
}
