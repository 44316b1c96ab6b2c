/*
 * Callback for Bluetooth on and off state changes, given as an int state.
 */
package metro.qrcode.core.listener;

/**
 * 蓝牙开关状态回调
 */
public interface BlueToothStateListener {
    void OnBlueToothStateChange(int state);
}
