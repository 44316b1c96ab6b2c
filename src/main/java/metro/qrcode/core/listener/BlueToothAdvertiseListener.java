/*
 * Callback for changes in Bluetooth advertising state, given as an int type code.
 */
package metro.qrcode.core.listener;

/**
 * 蓝牙广播状态回调
 */
public interface BlueToothAdvertiseListener {
    void OnBlueToothAdvertiseStateChange(int type);
}
