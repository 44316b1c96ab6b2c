/*
 * Callback that reports a device check result as an int type code.
 */
package metro.qrcode.core.listener;

/**
 * 设备检查结果回调
 */
public interface DeviceCheckListener {
    void OnCheckDevice(int type);
}
